/*
 * Robolectric tests of the main screen's tabs and of the common web page screen, each run against
 * a fresh OA test server and a fresh login as zhangsan. The helpers click a bottom tab and find
 * its fragment by tag, send the app's refresh broadcasts, and read the work view's sections by
 * child index. A waitFor follows every step, so main-looper work and network replies have landed
 * before anything is asserted. Several tests change the server's seed data by reflection, before
 * or during the test, and that decides what the sections show.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.model.GetMyPortalBean;
import com.yz.yzoa.ui.WorkLinearView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class WebAndWorkTest {
    /**
     * Nav-bar style passed to the bridge's updateNavBarStyle: a toolbar title and two right-menu
     * entries. The menu test expects their clickAction strings to be evaluated as JavaScript.
     */
    private static final String NAV = "{'title':'公文','rightMenus':{'menus':[{'title':'存','clickAction':'save()'},"
            + "{'title':'转发','clickAction':'forward()'}]}}";
    private OaServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Intent intent = TestSupport.login("zhangsan");
        Hawk.put("shouldSkipNativeUpdate", true); // no update dialog
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One looper step, so the main activity's startup work runs before any test body.
        waitFor(() -> true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the bottom tab at index, then finds the fragment by tag after one step. The index and
     * tag must agree; the tests use 0 for HOME, 2 for WORK and 4 for MINE.
     */
    private View page(int index, String tag) {
        ((ViewGroup) main.findViewById(R.id.tab_view)).getChildAt(index).performClick();
        waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The broadcast is limited to the app's package. One step follows so the receivers have run
     * before the caller asserts.
     */
    private void send(String action) {
        main.sendBroadcast(new Intent("com.yz.yzoa.action." + action).setPackage(main.getPackageName()));
        waitFor(() -> true);
    }

    /** Loads its page when shown, a page title (not a bare address) becomes the toolbar title, refreshweb reloads. */
    private void checkWebTab(View page, String path) {
        WebView web = page.findViewById(R.id.wv);
        // The address is built as the base url followed directly by the page path.
        assertEquals(server.getBaseUrl() + path, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "通知");
        // The second title is a bare address, so the toolbar has to keep 通知 from the first call.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "http://127.0.0.1/x");
        assertEquals("通知", text(page, R.id.toolbar_title_tv));
        // Counted just before the broadcast, so reloads made while the page was set up do not
        // matter.
        int reloads = shadowOf(web).getReloadInvocations();
        send("refreshweb");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void homeAndMineShowTheirPages() {
        checkWebTab(page(0, "HOME"), "OAPlus/view/login/login.html");
        checkWebTab(page(4, "MINE"), "OAPlus/view/mine/mine.html");
    }

    private WorkLinearView work() {
        // Waits for all nine sections listed in workBuildsASectionPerTemplate. It returns once the
        // views exist, which may be before their data arrives.
        WorkLinearView work = page(2, "WORK").findViewById(R.id.work_linear_view);
        waitFor(() -> work.getChildCount() == 9);
        return work;
    }

    /**
     * Reads a section's BaseQuickAdapter data. The cast works only for sections that have
     * recycler_view, which is why the tests read sections 0 to 6 this way.
     */
    private static List<?> items(View section) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) section.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /**
     * The visible text of a tab is in the title view of its custom view, not in the tab's own
     * text.
     */
    private static String label(View section, int tab) {
        return text(((TabLayout) section.findViewById(R.id.tab_layout)).getTabAt(tab).getCustomView(), R.id.title);
    }

    @Test
    public void workBuildsASectionPerTemplate() {
        // a chart item without a title, in the middle
        ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonObject("channels").getAsJsonArray("ds_line")
                .set(1, JsonParser.parseString("{'title':'','topic':'60'}"));
        WorkLinearView work = work();
        // two-source text (tabs), text, text1, text2, text3 (tabs), statistics, statistics2, banner, line chart
        int[] sizes = {2, 2, 2, 1, 3, 2, 4};
        // The row counts of sections 0 to 6 arrive in separate replies, so all seven are waited
        // for together.
        waitFor(() -> IntStream.range(0, 7).allMatch(i -> items(work.getChildAt(i)).size() == sizes[i]));
        assertEquals("新闻", label(work.getChildAt(0), 1));
        // The label carries an unread count from a later reply. It is compared with
        // work_channel_unread_count formatted with 2.
        waitFor(() -> main.getString(R.string.work_channel_unread_count, "待办公文", 2).equals(label(work.getChildAt(4), 0)));
        assertEquals("待开会议", label(work.getChildAt(4), 1));

        Banner<?, ?> banner = work.getChildAt(7).findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        LineChart chart = work.getChildAt(8).findViewById(R.id.line_chart);
        // The chart stub keeps its data in a field named data, read here by reflection; one data
        // set means one line.
        waitFor(() -> ReflectionHelpers.<LineData>getField(chart, "data").getDataSets().size() == 1);
        List<Entry> points = ReflectionHelpers.<LineData>getField(chart, "data").getDataSets().get(0).getEntries();
        assertEquals(4, points.size()); // the item without a title is left out
        ValueFormatter xLabels = ReflectionHelpers.getField(chart.getXAxis(), "valueFormatter");
        // The fourth point's x label and y value come from the seeded ds_line data through the
        // app's own formatter.
        assertEquals("11月", xLabels.getFormattedValue(points.get(3).getX()));
        assertEquals(39f, points.get(3).getY(), 0f);
    }

    @Test
    public void workReloadsCachesTabsPerSectionAndRefusedTokenLogsOut() {
        WorkLinearView work = work();
        View before = work.getChildAt(0);
        send("refreshwebwork");
        // A reload rebuilds every section, so the test waits until there are nine again and the
        // first one is a new view object.
        waitFor(() -> work.getChildCount() == 9 && work.getChildAt(0) != before);

        View news = work.getChildAt(0);
        TabLayout tabs = news.findViewById(R.id.tab_layout);
        // Tab 0 shows two items and tab 1 shows one; going back to tab 0 must show two again.
        waitFor(() -> items(news).size() == 2);
        tabs.getTabAt(1).select();
        waitFor(() -> items(news).size() == 1);
        tabs.getTabAt(0).select();
        waitFor(() -> items(news).size() == 2);
        // A refused token answers nothing: the reselected tab comes from the cache.
        Hawk.put("token", "refused");
        // Tab 1 was fetched above, so its items come from the cache and no login screen is
        // started. peek leaves the queued intent in place.
        tabs.getTabAt(1).select();
        waitFor(() -> items(news).size() == 1);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Same tab position in another section: asked for, refused → login screen.
        ((TabLayout) work.getChildAt(4).findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity takes off the queue the intent that peek only looked at.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tab's answer that comes back late shows only while its tab is selected and is cached only in its own build. */
    @Test
    public void lateTabAnswersStayUnderTheirTabAndBuild() {
        WorkLinearView work = work();
        View notice = work.getChildAt(0);
        waitFor(() -> items(notice).size() == 2);
        TabLayout tabs = notice.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select(); // asked for
        tabs.getTabAt(0).select(); // from the cache at once
        // The work view caches answers in a field named map, keyed by section index and then by
        // tab index. An entry for section 0, tab 1, is the late answer having arrived.
        waitFor(() -> ReflectionHelpers.<Map<Integer, Map<Integer, ?>>>getField(work, "map").get(0).containsKey(1));
        // One more step so any UI work posted with the late answer has run; tab 0 must still show
        // its two items.
        waitFor(() -> true);
        assertEquals(2, items(notice).size());

        JsonObject seed = ReflectionHelpers.getField(server, "seed");
        // The seed's portal list serves as input for a rebuild done by hand.
        List<GetMyPortalBean> portal = new Gson().fromJson(seed.get("portal"), new TypeToken<List<GetMyPortalBean>>() {}.getType());
        View todo = work.getChildAt(4);
        ((TabLayout) todo.findViewById(R.id.tab_layout)).getTabAt(1).select();
        work.updateView(main.getSupportFragmentManager(), main, portal); // rebuilt while tab 1 is asked for
        waitFor(() -> items(todo).size() == 1);
        // With a second meeting in the seed, the rebuilt section's tab 1 shows two items only if
        // it asks the server again. Reusing the old build's cache would show one.
        seed.getAsJsonObject("channels").getAsJsonArray("ds_meeting").add(JsonParser.parseString("{'title':'周会','topic':'二楼'}"));
        View rebuilt = work.getChildAt(4);
        ((TabLayout) rebuilt.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> items(rebuilt).size() == 2);
    }

    /** Taps the first 待办事项 item: WebViewCommonActivity with the full url. */
    private WebViewCommonActivity openItem() {
        RecyclerView todo = work().getChildAt(1).findViewById(R.id.recycler_view);
        // The first row needs a view holder before it can be clicked, and that appears only after
        // a layout pass.
        waitFor(() -> todo.findViewHolderForAdapterPosition(0) != null);
        todo.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "OAPlus/view/todo/detail.html?id=t1", intent.getStringExtra("url"));
        // Robolectric only records the started intent, so the activity is built from it here.
        return Robolectric.buildActivity(WebViewCommonActivity.class, intent).setup().get();
    }

    private static WebViewCommonActivity.JsBridge bridge(WebViewCommonActivity web) {
        // The page's JsBridge, registered on the WebView under the name yzoa.
        return (WebViewCommonActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.wv)).getJavascriptInterface("yzoa");
    }

    private static PopupWindow openMenu(WebViewCommonActivity web) {
        bridge(web).updateNavBarStyle(NAV);
        // The toolbar's right menu becomes visible only once the style is applied, so the wait
        // must come before the click.
        waitFor(() -> web.findViewById(R.id.rl_toolbar_right).getVisibility() == View.VISIBLE);
        web.findViewById(R.id.rl_toolbar_right).performClick();
        waitFor(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void webPageBridgeSetsMenuRunsChoiceAndAsksRefreshes() {
        WebViewCommonActivity web = openItem();
        WebView wv = web.findViewById(R.id.wv);
        assertEquals(web.getIntent().getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
        PopupWindow popup = openMenu(web);
        assertEquals("公文", text(web.getWindow().getDecorView(), R.id.toolbar_title_tv));
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        // Measured and laid out by hand so that findViewHolderForAdapterPosition finds row 1, the
        // second menu entry, whose action is forward().
        menu.measure(0, 0);
        menu.layout(0, 0, 300, 600);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("forward()", shadowOf(wv).getLastEvaluatedJavascript());
        assertFalse(popup.isShowing());

        bridge(web).refreshWeb();
        bridge(web).refreshWebWork();
        bridge(web).refreshMessage("m1", "r1");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent message = sent.get(sent.size() - 1);
        // The three bridge calls send three broadcasts in order, so they are the last three the
        // application recorded.
        assertEquals("com.yz.yzoa.action.refreshweb", sent.get(sent.size() - 3).getAction());
        assertEquals("com.yz.yzoa.action.refreshwebwork", sent.get(sent.size() - 2).getAction());
        assertEquals("com.yz.yzoa.action.refreshmessage", message.getAction());
        assertEquals("m1/r1", message.getStringExtra("msgId") + "/" + message.getStringExtra("msgReceiveId"));
    }

    @Test
    public void webMenuSitsRightUnderItsAnchor() {
        WebViewCommonActivity web = openItem();
        PopupWindow popup = openMenu(web);
        View anchor = web.findViewById(R.id.toolbar_right_iv);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // y is the anchor's bottom on screen. For example, an anchor at x 900 with width 48 and a
        // dp_55 of 55 px gives x = 900 + 24 − 55 = 869.
        assertEquals(loc[1] + anchor.getHeight(), params.y);
        assertEquals(loc[0] + anchor.getWidth() / 2 - (int) web.getResources().getDimension(R.dimen.dp_55), params.x);
    }
}
