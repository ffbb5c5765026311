/*
 * Robolectric tests of the login screen against a fresh local OaServer per test. They cover the
 * agreement dialog and links, input checks and server refusals, and the saved login that signs in
 * again on the next start. They also cover the server-setting screen with its saved list, and the
 * developer account. Helpers start LoginActivity, type credentials and read the class of the next
 * started activity; assertions read the Hawk keys the screens write.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.activity.ServerSettingActivity;
import com.yz.yzoa.activity.SettingDeveloperDebugActivity;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.model.LoginUserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_password)).setText(password);
    }

    /**
     * Taps agree on the latest dialog, so it expects the agreement dialog to be showing when the
     * screen starts.
     */
    private static LoginActivity agreeAndLogin(String account, String password) {
        LoginActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        type(activity, account, password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    private static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; a non-null result is removed from the queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void agreementDialogLinksAndTick() {
        LoginActivity activity = start();
        CheckBox checkbox = activity.findViewById(R.id.checkbox);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(checkbox.isChecked());
        // The default of true makes this fail unless disagreeing actually stored false.
        assertFalse(Hawk.get("agreementAgree", true));

        activity.findViewById(R.id.button_login).performClick();
        // Without agreement, a login tap only shows this toast.
        assertEquals(activity.getString(R.string.please_agree_agreement), ShadowToast.getTextOfLatestToast());

        // 登录页文字中的两个链接
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_agree)).getText();
        // The agreement text carries two clickable spans: the first covers the service agreement
        // title, and the second opens the privacy page in WebViewCommonActivity under the server's
        // base URL.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[1].onClick(activity.findViewById(R.id.tv_agree));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "OAPlus/view/agreement/privacy.html", web.getStringExtra("url"));

        checkbox.setChecked(true);
        // The default of false means ticking the box must have stored true.
        assertTrue(Hawk.get("agreementAgree", false));
    }

    @Test
    public void seedAccountLogsInToMainAndAgainOnNextStart() {
        LoginActivity activity = agreeAndLogin("zhangsan", "123456");
        // Agreeing in the dialog also ticks the checkbox.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        // Login runs asynchronously; the screen finishes once it has succeeded and started
        // MainActivity.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // u1 is the user id the server returns for this account; loginUserInfo keeps the account
        // for the next start.
        assertEquals("u1", Hawk.get("userId", ""));
        LoginUserInfoBean saved = Hawk.get("loginUserInfo", null);
        assertEquals("zhangsan", saved.getAccount());

        // 再次启动：自动登录已保存的用户
        LoginActivity again = start();
        // Nothing is typed or tapped: the account is filled from loginUserInfo and the login runs
        // by itself.
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.ed_login_account)).getText().toString());
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextActivity(again));
    }

    @Test
    public void loginChainErrorPaths() {
        LoginActivity activity = agreeAndLogin("", "123456");
        // Checked without waiting, so the empty-account and empty-password checks happen before
        // any request; the account is checked first.
        assertEquals(activity.getString(R.string.please_input_account), ShadowToast.getTextOfLatestToast());
        type(activity, "zhangsan", "");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(activity.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        // 服务器拒绝：密码错误，提示服务器的消息（回车键同样登录）
        type(activity, "zhangsan", "bad");
        ((EditText) activity.findViewById(R.id.ed_login_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast carries the server's own message and only appears after the request returns,
        // hence the wait.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // 服务器拒绝：账号已绑定另一台设备
        type(activity, "zhangsan", "123456");
        activity.findViewById(R.id.button_login).performClick();
        waitFor(activity::isFinishing);
        // Clearing yzoa_device drops the id AppUtils.getUniqueId stored, so its next call creates
        // a new one. The automatic login that follows is then refused with a binding message, and
        // the screen stays open.
        RuntimeEnvironment.getApplication().getSharedPreferences("yzoa_device", 0).edit().clear().commit();
        LoginActivity other = start();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("绑定"));
        assertFalse(other.isFinishing());
    }

    @Test
    public void serverSettingsEditPickDeleteAndReturn() {
        // Two saved server entries and a saved user on the test server.
        Hawk.put("serverList", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/", "http://127.0.0.1:2/")));
        Hawk.put("loginUserInfo", new LoginUserInfoBean(server.getBaseUrl(), "lisi", "123456"));
        LoginActivity login = start();
        login.findViewById(R.id.iv_setting).performClick();
        // Opened for a result; the same intent builds the settings activity and later carries the
        // result back.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        ServerSettingActivity settings = Robolectric.buildActivity(ServerSettingActivity.class, intent).setup().get();
        EditText url = settings.findViewById(R.id.ed_server_url);
        // The URL field starts from the saved user's server.
        assertEquals(server.getBaseUrl(), url.getText().toString());

        settings.findViewById(R.id.iv_server_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lt_server_settting);
        // Robolectric's ListView has no item views until populateItems makes them.
        shadowOf(list).populateItems();
        // Deleting row 0 removes the first entry from serverList; the remaining entry, now at
        // position 0, fills the URL field when tapped.
        list.getChildAt(0).findViewById(R.id.iv_server_delete).performClick();
        assertEquals(Arrays.asList("http://127.0.0.1:2/"), Hawk.get("serverList", null));
        list.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:2/", url.getText().toString());

        // Saved without its trailing slash; the stored baseUrl has the slash again, so saving
        // appends one.
        url.setText(server.getBaseUrl().replaceAll("/$", ""));
        settings.findViewById(R.id.button_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(server.getBaseUrl(), Hawk.get("baseUrl", ""));

        ((EditText) login.findViewById(R.id.ed_login_account)).setText("");
        // The account was cleared first, so its refill on RESULT_OK shows that the result reloads
        // the saved user.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("lisi", ((EditText) login.findViewById(R.id.ed_login_account)).getText().toString());
    }

    @Test
    public void developAccountOpensDebugSettings() {
        // Logging in as _develop opens the debug settings instead of the main screen.
        LoginActivity login = agreeAndLogin("_develop", "x");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingDeveloperDebugActivity.class.getName(), intent.getComponent().getClassName());
        SettingDeveloperDebugActivity debug = Robolectric.buildActivity(SettingDeveloperDebugActivity.class, intent).setup().get();
        ((EditText) debug.findViewById(R.id.ed_default_index)).setText("2");
        ((EditText) debug.findViewById(R.id.ed_web_load_model)).setText("1");
        // Both fields are stored in Hawk as integers.
        debug.findViewById(R.id.button_save).performClick();
        assertEquals(2, (int) Hawk.get("defaultMainFragmentIndex", 0));
        assertEquals(1, (int) Hawk.get("webLoadModel", 0));
        // The debug intent was already taken, so null means saving started nothing further from
        // the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
