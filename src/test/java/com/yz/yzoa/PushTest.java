/*
 * Checks MQTT push delivery end to end. setUp starts the stub server and reaches its non-public
 * broker field by reflection to register an interceptor. The interceptor records client ids that
 * subscribe to the yzoa/push/u1 topic and drops them on disconnect. startMain waits until at least
 * one such subscriber exists, so messages are only published once the app is listening. The
 * subscriber set then reveals reconnects and disconnects, while the NotificationManager shadow
 * shows which notifications were posted.
 */
package com.yz.yzoa;

import static com.yz.yzoa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.adapter.MessageListAdapter;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.manager.PushMessageManager;
import com.yz.yzoa.model.PushMessageJcContentBean;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private OaServer server;
    /**
     * Concurrent set, because broker callbacks write it while the test thread polls it.
     */
    private final Set<String> subscribers = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // 桩服务器的 broker：记下订阅 u1 主题、尚未断开的客户端
        Field broker = OaServer.class.getDeclaredField("broker");
        // The field is not public, so it must be made accessible before it can be read.
        broker.setAccessible(true);
        ((Server) broker.get(server)).addInterceptHandler(new AbstractInterceptHandler() {
            public String getID() {
                return "PushTest";
            }

            // Errors in a session loop are deliberately ignored.
            public void onSessionLoopError(Throwable error) {
            }

            public void onSubscribe(InterceptSubscribeMessage msg) {
                // Only subscriptions to exactly this topic filter are recorded.
                if ("yzoa/push/u1".equals(msg.getTopicFilter())) {
                    subscribers.add(msg.getClientID());
                }
            }

            public void onDisconnect(InterceptDisconnectMessage msg) {
                // Removal applies to any client id, recorded or not, so a disconnect always clears
                // that client.
                subscribers.remove(msg.getClientID());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<MainActivity> startMain(Intent intent) {
        Hawk.put("shouldSkipNativeUpdate", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Waiting for a subscriber, rather than a fixed settle step, makes sure the messages
        // published later reach the app.
        waitFor(() -> !subscribers.isEmpty());
        return controller;
    }

    private static List<Notification> notifications() {
        // All notifications posted so far, in order; title reads EXTRA_TITLE from the one at the
        // given index.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(int index) {
        return notifications().get(index).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void pushNotifiesOpensAndPutsOffTheLine() {
        ActivityController<MainActivity> controller = startMain(TestSupport.login("zhangsan"));
        FragmentManager fm = controller.get().getSupportFragmentManager();
        ((ViewGroup) controller.get().findViewById(R.id.tab_view)).getChildAt(1).performClick();
        RecyclerView list = fm.findFragmentByTag("MESSAGE").getView().findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter() != null && ((MessageListAdapter) list.getAdapter()).getData().size() == 10);

        // One published message must produce one notification, one drawer item and a badge of "1"
        // on every tab, and must put the new message id first in the message list.
        String msgId = server.addMessage("u1", "会议通知");
        waitFor(() -> notifications().size() == 1);
        assertEquals("会议通知", title(0));
        RecyclerView drawer = fm.findFragmentById(R.id.drawer_content).getView().findViewById(R.id.mRecyclerView);
        List<?> items = ((BaseQuickAdapter<?, ?>) drawer.getAdapter()).getData();
        assertEquals(1, items.size());
        assertEquals("会议通知", ((PushMessageJcContentBean) items.get(0)).getTitle());
        for (String tag : new String[]{"HOME", "MESSAGE", "WORK", "CONTACTS", "MINE"}) {
            TextView badge = fm.findFragmentByTag(tag).getView().findViewById(R.id.toolbar_left_tv_read);
            assertEquals(tag, "1", badge.getText().toString());
        }
        waitFor(() -> msgId.equals(((MessageListAdapter) list.getAdapter()).getData().get(0).getMsgId()));
        // 点击抽屉中的通知：打开消息并关闭抽屉
        drawer.measure(0, 0);
        // The drawer list is laid out by hand at 600 by 800 so position 0 has a bound holder to
        // click.
        drawer.layout(0, 0, 600, 800);
        drawer.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WebViewCommonActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The last broadcast the app sent after the click is closeDrawer.
        assertEquals("com.yz.yzoa.action.closeDrawer", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

        // 点击通知：主界面重新打开（CLEAR_TOP，旧的在新的启动后销毁），启动后打开该消息，推送保持连接
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        // The second MainActivity starts before the first is destroyed. The old subscriber ids
        // must all vanish while new ones appear, which shows the push connection moved over
        // instead of just dropping.
        MainActivity main = startMain(tapped).get();
        Set<String> before = new HashSet<>(subscribers);
        controller.pause().stop().destroy();
        waitFor(() -> !subscribers.isEmpty() && Collections.disjoint(before, subscribers));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
        // The new activity opens the detail page for the pushed msgId.
        assertEquals(server.getBaseUrl() + "OAPlus/view/message/detail.html?msgId=" + msgId, web.getStringExtra("url"));
        // 旧主界面销毁后，新的推送仍到达新主界面的抽屉
        server.addMessage("u1", "第二条通知");
        // The second notification arrives, and the new drawer holds both items, 2 in total.
        waitFor(() -> notifications().size() == 2);
        waitFor(() -> true);
        RecyclerView newDrawer = main.getSupportFragmentManager().findFragmentById(R.id.drawer_content).getView().findViewById(R.id.mRecyclerView);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) newDrawer.getAdapter()).getData().size());

        // 同一用户再次登录（登录界面自动登录已存用户，换新 token）：下线提示 → 确认 → 登录界面
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login finishes on its own. The next wait polls until the latest dialog has
        // tv_confirm, the forced-logout prompt layout.
        waitFor(again::isFinishing);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.prompt_pushed_off_the_line),
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
        // Confirming starts LoginActivity, and the push client disconnects so no u1 subscriber
        // remains.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(subscribers::isEmpty);
    }

    @Test
    public void destroyDisconnectsAndInitReconnects() {
        startMain(TestSupport.login("zhangsan"));
        PushMessageManager push = MyApplicationLike.instance.getPushMessageManager();
        push.destroyPushService();
        waitFor(subscribers::isEmpty);
        // Published while no client is subscribed; the counts below show it is never delivered
        // later.
        server.addMessage("u1", "断开时的消息");

        push.initPushService();
        waitFor(() -> !subscribers.isEmpty());
        server.addMessage("u1", "重连后的消息");
        waitFor(() -> !notifications().isEmpty());
        // Extra settle step so that a late notification for the first message would appear before
        // the count is checked; exactly one, the post-reconnect message, is expected.
        waitFor(() -> true);
        assertEquals(1, notifications().size());
        assertEquals("重连后的消息", title(0));
    }
}
