/*
 * Robolectric tests of the contacts tab against a local OaServer. Each test logs in, builds
 * MainActivity, switches to the contacts tab and waits for the tree. It then checks the visible
 * rows, the user and search pages they open, loading from cache and pull-to-refresh. Rows are read
 * from the adapter's Node list as a level digit plus a name.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;
import com.google.gson.Gson;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.activity.SearchUserActivity;
import com.yz.yzoa.activity.UserInfoNewActivity;
import com.yz.yzoa.adapter.ContactsAdapter;
import com.yz.yzoa.model.UserBean;
import com.yz.yzoa.tree.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The expected first view: the root, then two level-1 departments. Under the first are a
     * department holding one user and a second user; the other department is closed.
     */
    private static final String TREE = "0示例单位 1办公室 2综合科 3张三 2王五 1信息中心";
    private OaServer server;
    private Intent mainIntent;
    private MainActivity activity;
    private View page;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        mainIntent = TestSupport.login("zhangsan");
        // Set before any activity is built, so MainActivity already sees it during setup.
        Hawk.put("shouldSkipNativeUpdate", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Main screen as login opens it, Contacts tab, tree loaded. */
    private void open() {
        // setup runs the activity through to resumed; tab child 3 is contacts only in the five-tab
        // layout, where AppConfig.APP_TYPE is 6.
        activity = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(3).performClick();
        page = activity.getSupportFragmentManager().findFragmentByTag("CONTACTS").getView();
        list = page.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Visible rows as level + name. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (Node node : ((ContactsAdapter<?>) list.getAdapter()).getData()) {
            rows.append(' ').append(node.getLevel()).append(node.getName());
        }
        return rows.substring(1);
    }

    private static void tap(RecyclerView recycler, int position) {
        // Waits until the row is bound, since a view holder only exists for rows that have been
        // laid out.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    /** Runs the user page the activity started: its name and department. */
    private static String userPage(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UserInfoNewActivity.class.getName(), intent.getComponent().getClassName());
        Activity user = Robolectric.buildActivity(UserInfoNewActivity.class, intent).setup().get();
        return ((TextView) user.findViewById(R.id.tv_name)).getText() + " " + ((TextView) user.findViewById(R.id.tv_department)).getText();
    }

    /** A finished pull calls this listener from View.onAnimationEnd, which Robolectric never calls. */
    private void pullToRefresh() throws Exception {
        // Reaches SwipeRefreshLayout's private listener by name; getDeclaredField throws if no
        // such field exists.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.layout_srl))).onRefresh();
        waitFor(() -> true);
    }

    @Test
    @Config(qualifiers = "land") // the tree is taller than the list: the scroll shows
    public void treeOpensUserPageAndSearchOpensCachedUser() {
        open();
        // the user's department and its parents open, scrolled to the department
        assertEquals(TREE, rows());
        // Row 2 is the logged-in user's department, which must become the first visible row.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        // The root's name is cached for the search extras checked below.
        waitFor(() -> "示例单位".equals(Hawk.get("rootDepartmentName", "")));
        // Row 3 is the user under that department.
        tap(list, 3);
        assertEquals("张三 综合科", userPage(activity));

        // The search button passes the root department's name and the id d1.
        page.findViewById(R.id.rl_toolbar_right).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("示例单位", intent.getStringExtra("parentdepartment"));
        assertEquals("d1", intent.getStringExtra("parentdepartmentId"));
        Activity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.mRecyclerView);
        EditText key = search.findViewById(R.id.ed_search);
        // Setting the text is enough to search: a one-character key matching one cached user gives
        // one row, and one matching nobody gives none.
        key.setText("李");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        tap(results, 0);
        assertEquals("李四 信息中心", userPage(search));
        key.setText("赵");
        waitFor(() -> results.getAdapter().getItemCount() == 0);
    }

    @Test
    public void tappingDepartmentClosesAndOpensIt() {
        open();
        // Row 1 is the first level-1 department. A tap closes it and, through Node.setExpand, its
        // sub-department, so reopening shows that sub-department closed and its user hidden.
        tap(list, 1);
        assertEquals("0示例单位 1办公室 1信息中心", rows());
        tap(list, 1);
        assertEquals("0示例单位 1办公室 2综合科 2王五 1信息中心", rows());
        // Row 4, the second level-1 department, starts closed; opening it appends its one user at
        // level 2.
        tap(list, 4);
        assertEquals("0示例单位 1办公室 2综合科 2王五 1信息中心 2李四", rows());
    }

    @Test
    public void laterLoadsUseCacheAndPullToRefreshAsksServer() throws Exception {
        open();
        // a cached user with no department: a root after the department tree
        List<UserBean> users = Hawk.get("searchUserBeans", null);
        // Gson reads this lenient single-quoted JSON; the user has no department.
        users.add(new Gson().fromJson("{userID:'u9',userName:'赵六'}", UserBean.class));
        Hawk.put("searchUserBeans", users);
        // The second open builds the tree from the cache, so the added user shows up even though
        // the server never returns it.
        open();
        assertEquals(TREE + " 0赵六", rows());
        tap(list, 6);
        assertEquals("赵六 -", userPage(activity));

        pullToRefresh();
        // Refresh asks the server, whose data lacks the added user: the list is back to six rows
        // and the cache to three users.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(3, Hawk.<List<?>>get("searchUserBeans", null).size());

        // 401: back to the login screen
        Hawk.put("token", "refused");
        pullToRefresh();
        // peek leaves the intent queued so the next line can read it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
