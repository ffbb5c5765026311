/*
 * Exercises the message tab of MainActivity against a fresh stub server. setUp logs in, skips the
 * native update, switches to tab 1 (MESSAGE) and waits until the list adapter holds the first page
 * of ten messages. row waits for a bound holder before returning its view, and menu opens the
 * toolbar popup and clicks one entry in its list. The tests cover paging, opening, deleting,
 * mark-all-read, delete-all, refresh broadcasts, a refused token and popup placement.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.adapter.MessageListAdapter;
import com.yz.yzoa.model.MessageListBean;
import com.yz.yzoa.model.PopupShowInfo;
import com.yz.yzoa.util.PopupUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private OaServer server;
    private MainActivity activity;
    private RecyclerView list;
    private MessageListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Intent intent = TestSupport.login("zhangsan");
        Hawk.put("shouldSkipNativeUpdate", true);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tab_view)).getChildAt(1).performClick();
        View page = activity.getSupportFragmentManager().findFragmentByTag("MESSAGE").getView();
        list = page.findViewById(R.id.mRecyclerView);
        // The adapter can be attached before data arrives, so the wait checks both that it is
        // non-null and that it holds ten items.
        waitFor(() -> list.getAdapter() != null && ((MessageListAdapter) list.getAdapter()).getData().size() == 10);
        adapter = (MessageListAdapter) list.getAdapter();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int position) {
        // Holders are bound lazily, so right after data changes the holder for a position may not
        // exist yet.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void menu(int item) {
        activity.getSupportFragmentManager().findFragmentByTag("MESSAGE").getView().findViewById(R.id.rl_toolbar_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        // The popup is never drawn, so its list is measured and laid out by hand at 300 by 600 to
        // create holders that can be clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 300, 600);
        // Position 0 is the mark-all-read entry and position 1 the delete-all entry, as the menu
        // test uses them.
        menu.findViewHolderForAdapterPosition(item).itemView.performClick();
        waitFor(() -> true);
    }

    @Test
    public void pagesOpensAndDeletesOne() {
        // 加载更多：按最后一条的发送时间取更早的 3 条，不足 10 条时结束
        long last = adapter.getData().get(9).getSendTime();
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getData().size() == 13);
        // 10 + 3 = 13 items; item 10 is the first appended row and must be older than the previous
        // last one. A page shorter than 10 moves the module to End.
        assertTrue(adapter.getData().get(10).getSendTime() < last);
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());

        MessageListBean first = adapter.getData().get(0);
        assertFalse("1".equals(first.getReadState()));
        // Clicking a row marks it read, checked with a wait because the change comes later, and
        // opens WebViewCommonActivity with a URL under the server base.
        row(0).performClick();
        waitFor(() -> "1".equals(first.getReadState()));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.getBaseUrl()));

        String id = adapter.getData().get(1).getMsgReceiveId();
        // Deleting goes through a confirm dialog. After confirming, 13 becomes 12 and the removed
        // receive id is gone from local data.
        row(1).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> adapter.getData().size() == 12);
        for (MessageListBean bean : adapter.getData()) {
            assertFalse(id.equals(bean.getMsgReceiveId()));
        }
        // 下拉刷新：服务器上也已删除
        list.scrollToPosition(0);
        // The refresh broadcast replaces the 12 local rows with a new first page of 10. The id
        // check shows the deleted row did not come back at position 1.
        activity.sendBroadcast(new Intent("com.yz.yzoa.action.refreshmessage").setPackage(activity.getPackageName()));
        waitFor(() -> adapter.getData().size() == 10 && !id.equals(adapter.getData().get(1).getMsgReceiveId()));

        // 服务器不可达：加载更多失败
        Hawk.put("baseUrl", "http://127.0.0.1:1/");
        // The base URL now points at port 1 on loopback, where no connection succeeds, so loading
        // more must end in the Fail status.
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
    }

    @Test
    public void menuMarksAllReadThenDeletesAll() {
        // Mark-all-read applies after a delay, so the wait polls until every loaded row has read
        // state "1".
        menu(0);
        waitFor(() -> {
            for (MessageListBean bean : adapter.getData()) {
                if (!"1".equals(bean.getReadState())) {
                    return false;
                }
            }
            return true;
        });
        // Delete-all also asks for confirmation before it empties the list.
        menu(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> adapter.getData().isEmpty());

        // A refresh after delete-all keeps the list empty, and tapping the menu button on an empty
        // list shows the no-history toast.
        activity.sendBroadcast(new Intent("com.yz.yzoa.action.refreshmessage").setPackage(activity.getPackageName()));
        waitFor(() -> true);
        assertTrue(adapter.getData().isEmpty());
        activity.getSupportFragmentManager().findFragmentByTag("MESSAGE").getView().findViewById(R.id.rl_toolbar_right).performClick();
        assertEquals(activity.getString(R.string.text_no_history_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshMessageWithIdsMarksReadAndRefusedTokenGoesToLogin() {
        MessageListBean third = adapter.getData().get(2);
        // With msgId and msgReceiveId extras, the refresh marks that specific row, here the third,
        // as read.
        activity.sendBroadcast(new Intent("com.yz.yzoa.action.refreshmessage").setPackage(activity.getPackageName())
                .putExtra("msgId", third.getMsgId()).putExtra("msgReceiveId", third.getMsgReceiveId()));
        waitFor(() -> "1".equals(third.getReadState()));

        // With a token the stub server refuses, the next refresh leads to LoginActivity.
        Hawk.put("token", "refused");
        activity.sendBroadcast(new Intent("com.yz.yzoa.action.refreshmessage").setPackage(activity.getPackageName()));
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void popupPlacedBelowOrAboveAndLeftOrRight() {
        FrameLayout root = new FrameLayout(activity);
        // Replaces the content with a bare FrameLayout so the anchor's position is set directly by
        // layout calls.
        activity.setContentView(root);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(40, 40));
        View content = new View(activity);
        content.setMinimumWidth(200);
        // The content's minimum size, 200 by 300, is what the placement math uses as the popup
        // size.
        content.setMinimumHeight(300);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        // An anchor near the top-left corner has room below, so needShowTop is false and
        // needShowLeft is true.
        anchor.layout(10, 10, 50, 50);
        PopupShowInfo topLeft = PopupUtils.getShowInfo(anchor, content);
        assertFalse(topLeft.isNeedShowTop());
        assertTrue(topLeft.isNeedShowLeft());

        anchor.layout(width - 50, height - 50, width - 10, height - 10);
        PopupShowInfo bottomRight = PopupUtils.getShowInfo(anchor, content);
        assertTrue(bottomRight.isNeedShowTop());
        assertFalse(bottomRight.isNeedShowLeft());
        // Near the bottom-right corner, x is the anchor's right edge (width - 10) minus the
        // content width 200, and y is the anchor's top (height - 50) minus the content height 300.
        // A 1080 by 1920 display would give 870 and 1570.
        assertEquals(width - 200 - 10, bottomRight.getWindowPos()[0]);
        assertEquals(height - 50 - 300, bottomRight.getWindowPos()[1]);
    }
}
