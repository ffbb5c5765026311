/*
 * Drives MainActivity under Robolectric against a stub OA server that is started before each test
 * and stopped after it, with a seed-account login supplying the Intent that every launch uses.
 * startMain stores the native-update skip flag in Hawk before building the activity, so each test
 * chooses whether the version check runs. send delivers broadcasts limited to the app package so
 * the activity's own receivers handle them. The tests cover tab switching and recreation, the
 * default tab index, the drawer and back key, unread badges and forced logout, native update
 * installation, and fetching the web version.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.fragment.DrawerFragment;
import com.yz.yzoa.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fragment tags in tab order; tests index tab_view children by the same positions, so child 1
     * is MESSAGE and child 3 is CONTACTS.
     */
    private static final String[] TAGS = {"HOME", "MESSAGE", "WORK", "CONTACTS", "MINE"};
    /**
     * Started in setUp and stopped in tearDown; tests read its base URL to predict the URLs that
     * are loaded and opened.
     */
    private OaServer server;
    /**
     * Intent produced by the seed-account login and reused for every MainActivity launch in a
     * test.
     */
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        mainIntent = TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hawk is written before setup() so the value is already stored when the activity is created.
     * true skips the native version check, and false lets it run and show its dialogs.
     */
    private ActivityController<MainActivity> startMain(boolean skipUpdate) {
        Hawk.put("shouldSkipNativeUpdate", skipUpdate);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        // The condition is always true, so any effect here comes only from the waiting step
        // itself, which lets startup work queued by setup() proceed.
        waitFor(() -> true);
        return controller;
    }

    /**
     * Returns null when the fragment for that tag was never added, which the out-of-range index
     * test relies on.
     */
    private static Fragment page(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void send(MainActivity activity, Intent intent) {
        // setPackage limits delivery to this app's package, and the wait afterwards lets the
        // receivers act before the caller asserts.
        activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
        waitFor(() -> true);
    }

    /** Robolectric draws no frames: runs the drawer's slide animation by hand. */
    private static boolean settled(DrawerLayout drawerLayout) {
        // computeScroll advances the drawer's drag helper one step. Returning true lets the call
        // sit at the front of a waitFor condition, so every poll steps the animation before
        // isDrawerOpen is checked.
        drawerLayout.computeScroll();
        return true;
    }

    @Test
    public void tabsSwitchReloadHomeAndSurviveRecreation() {
        // Only HOME is visible at start, and its WebView has loaded the login page under the
        // server base URL.
        ActivityController<MainActivity> controller = startMain(true);
        MainActivity activity = controller.get();
        ViewGroup tabs = activity.findViewById(R.id.tab_view);
        assertEquals(5, tabs.getChildCount());
        for (String tag : TAGS) {
            // The expected isHidden value is the negation of "tag is HOME", so every tab except
            // HOME must be hidden.
            assertEquals(!"HOME".equals(tag), page(activity, tag).isHidden());
        }
        WebView home = page(activity, "HOME").getView().findViewById(R.id.wv);
        assertEquals(server.getBaseUrl() + "OAPlus/view/login/login.html", shadowOf(home).getLastLoadedUrl());
        // Clicking the tab that is already showing reloads its WebView instead of switching, so
        // exactly one reload invocation is expected.
        tabs.getChildAt(0).performClick();
        waitFor(() -> true);
        assertEquals(1, shadowOf(home).getReloadInvocations());

        // Child 3 maps to CONTACTS in TAGS, so this click hides HOME and shows CONTACTS.
        tabs.getChildAt(3).performClick();
        waitFor(() -> true);
        assertTrue(page(activity, "HOME").isHidden());
        assertFalse(page(activity, "CONTACTS").isHidden());

        // recreate goes through saved state. The restored activity must keep CONTACTS visible and
        // still switch tabs, here to MESSAGE at child 1.
        controller.recreate();
        MainActivity restored = controller.get();
        assertFalse(page(restored, "CONTACTS").isHidden());
        assertTrue(page(restored, "MESSAGE").isHidden());
        ((ViewGroup) restored.findViewById(R.id.tab_view)).getChildAt(1).performClick();
        waitFor(() -> true);
        assertFalse(page(restored, "MESSAGE").isHidden());
    }

    @Test
    public void defaultIndexPicksFirstTabAndOutOfRangeShowsNone() {
        // Index 2 selects WORK as the initial tab in place of HOME.
        Hawk.put("defaultMainFragmentIndex", 2);
        MainActivity activity = startMain(true).get();
        assertFalse(page(activity, "WORK").isHidden());
        assertTrue(page(activity, "HOME").isHidden());

        // 5 is one past the last tab index (0–4), so no page is added and the HOME lookup returns
        // null.
        Hawk.put("defaultMainFragmentIndex", 5);
        ActivityController<MainActivity> outOfRange = startMain(true);
        assertNull(page(outOfRange.get(), "HOME"));
        // 保存时没有添加的栏目恢复为空位，什么也不显示
        outOfRange.recreate();
        // Even after recreation no page exists, yet the tab bar still has all five buttons.
        waitFor(() -> true);
        assertNull(page(outOfRange.get(), "HOME"));
        assertEquals(5, ((ViewGroup) outOfRange.get().findViewById(R.id.tab_view)).getChildCount());
    }

    @Test
    public void drawerOpensClosesAndBackKey() {
        MainActivity activity = startMain(true).get();
        View drawer = activity.findViewById(R.id.drawer_content);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // The drawer width is 80% of the screen width, truncated to an int; for a 1080-pixel-wide
        // screen that is 864.
        assertEquals((int) (ScreenUtils.getScreenWidth(activity) * 0.8f), drawer.getLayoutParams().width);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.drawer_content) instanceof DrawerFragment);

        // 栏目左上角菜单按钮通过 NotifyManager 打开抽屉
        page(activity, "HOME").getView().findViewById(R.id.rl_toolbar_left).performClick();
        // settled runs before isDrawerOpen on every poll, so the slide animation keeps progressing
        // until the drawer reports open.
        waitFor(() -> settled(drawerLayout) && drawerLayout.isDrawerOpen(drawer));
        // The first back press with the drawer open only closes the drawer.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> settled(drawerLayout) && !drawerLayout.isDrawerOpen(drawer));
        // The second back press, with the drawer closed, is still consumed (returns true) and does
        // not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // The same open and close behaviour is reachable through package-local broadcasts with
        // these action strings.
        send(activity, new Intent("com.yz.yzoa.action.openDrawer"));
        waitFor(() -> settled(drawerLayout) && drawerLayout.isDrawerOpen(drawer));
        send(activity, new Intent("com.yz.yzoa.action.closeDrawer"));
        waitFor(() -> settled(drawerLayout) && !drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void unreadBadgeOnEveryTabAndPushedOffTheLine() {
        MainActivity activity = startMain(true).get();
        // 150 is above 99, so every tab's badge shows the capped text "99+" and is visible; the
        // tag is the assertion message so a failure names the tab.
        send(activity, new Intent("com.yz.yzoa.action.refreshunreadmain").putExtra("refreshUnreadCount", 150));
        for (String tag : TAGS) {
            TextView badge = page(activity, tag).getView().findViewById(R.id.toolbar_left_tv_read);
            assertEquals(tag, "99+", badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
        }
        // Without the refreshUnreadCount extra the badge is hidden; only MESSAGE is checked here.
        send(activity, new Intent("com.yz.yzoa.action.refreshunreadmain"));
        assertEquals(View.GONE, page(activity, "MESSAGE").getView().findViewById(R.id.toolbar_left_tv_read).getVisibility());

        // The forced-logout broadcast shows a prompt. Confirming it must start LoginActivity with
        // isFromExitApp set to true and clear the stored login.
        send(activity, new Intent("com.yz.yzoa.action.pushedOffTheLine"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromExitApp", false));
        assertFalse(MyApplicationLike.instance.getHawkManager().isLogin());
    }

    @Test
    public void newerVersionAsksInstallPermissionThenDownloadsAndInstalls() {
        MainActivity activity = startMain(false).get();
        // With the update check enabled, a ProgressDialog shows first. The wait ends once the
        // latest alert dialog is something else, which is the update prompt.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the update before install permission is granted sends the user to the
        // unknown-app-sources settings screen through startActivityForResult.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());

        // Granting the permission and then delivering the result resumes the flow. It downloads
        // the package, then starts an ACTION_VIEW install intent, which is observed on the
        // application.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(permission, 0, null);
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent carries the APK MIME type and a content URI, a success toast is
        // shown, and isGetWebVersion stays false on this path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(activity.getString(R.string.native_update_download_success), ShadowToast.getTextOfLatestToast());
        assertFalse(Hawk.get("isGetWebVersion", false));
    }

    @Test
    public void noNewerVersionFetchesWebVersionOnce() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Raising the installed versionCode to 99 makes the server's version not newer, so no
        // update prompt follows the progress dialog.
        info.versionCode = 99;
        // With webLoadModel 1, the latest dialog is still the ProgressDialog and isGetWebVersion
        // stays false.
        Hawk.put("webLoadModel", 1);
        startMain(false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(Hawk.get("isGetWebVersion", false));

        // With webLoadModel 0, the web version is fetched: isGetWebVersion turns true, webVersion
        // is stored, and updateweb is broadcast.
        Hawk.put("webLoadModel", 0);
        MainActivity activity = startMain(false).get();
        waitFor(() -> Hawk.get("isGetWebVersion", false));
        assertNotNull(Hawk.get("webVersion", null));
        assertTrue(sent("com.yz.yzoa.action.updateweb"));

        // 网络恢复时重新启动推送服务
        send(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(sent("com.yz.yzoa.action.startmqttservice"));
    }

    /**
     * Scans every broadcast the application has sent so far in this test, so a match from an
     * activity launched earlier in the same test also counts.
     */
    private static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
