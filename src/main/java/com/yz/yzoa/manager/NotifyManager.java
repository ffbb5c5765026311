package com.yz.yzoa.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yz.yzoa.R;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.fragment.DrawerFragment;
import com.yz.yzoa.model.PushMessageJcContentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通知管理：抽屉中的通知列表、系统通知栏、未读数量、抽屉开关
 */
public class NotifyManager {
    private static final String TAG = "NotifyManager";
    private static final String CHANNEL_ID = "yzoa_push";

    /**
     * 收到的通知，新的在前
     */
    private final List<PushMessageJcContentBean> notifications = new CopyOnWriteArrayList<>();
    private final AtomicInteger notifyId = new AtomicInteger(1000);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean drawerOpen = false;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    /**
     * 抽屉中显示的通知列表
     */
    public List<PushMessageJcContentBean> getNotifications() {
        return new ArrayList<>(notifications);
    }

    /**
     * 保存通知并在系统通知栏显示，点击通知打开主界面并带上消息
     */
    public void add(PushMessageJcContentBean bean) {
        if (bean == null) {
            return;
        }
        notifications.add(0, bean);
        try {
            Context context = getContext();
            createChannel(context);

            PushMessageJcContentBean.MsgsBean msg = null;
            if (bean.getMsgs() != null && !bean.getMsgs().isEmpty()) {
                msg = bean.getMsgs().get(0);
            }
            String title = bean.getTitle();
            if (TextUtils.isEmpty(title) && msg != null) {
                title = msg.getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.app_name);
            }
            String content = TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent();

            int id = notifyId.incrementAndGet();
            Intent intent = new Intent(context, MyApplicationLike.instance.getActivityClassByType("MAIN_ACTIVITY", MainActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (msg != null) {
                intent.putExtra(ActivityLifecycleManager.EXTRA_JUMP_MESSAGE, msg);
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

            int icon = context.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshDrawer();
    }

    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 抽屉打开状态；打开时刷新抽屉中的通知列表
     */
    public void setDrawerOpen(boolean open) {
        drawerOpen = open;
        if (open) {
            refreshDrawer();
        }
    }

    /**
     * 打开或关闭抽屉
     */
    public void showMenu(boolean show) {
        sendBroadcast(show ? "com.yz.yzoa.action.openDrawer" : "com.yz.yzoa.action.closeDrawer");
    }

    /**
     * 刷新未读数量并打开抽屉（show 为 true 时）
     */
    public void refresh(boolean show) {
        refresh(true, show, false);
    }

    /**
     * @param unread    重新计算未读数量并发给主界面
     * @param openMenu  打开抽屉
     * @param closeMenu 关闭抽屉
     */
    public void refresh(boolean unread, boolean openMenu, boolean closeMenu) {
        try {
            if (unread) {
                Intent intent = new Intent("com.yz.yzoa.action.refreshunreadmain");
                intent.putExtra("refreshUnreadCount", getUnreadCount());
                sendBroadcast(intent);
            }
            if (openMenu) {
                showMenu(true);
            } else if (closeMenu) {
                showMenu(false);
            }
            refreshDrawer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未读数量：通知中未读消息（按 msgId 去重，较新的通知为准）
     */
    private int getUnreadCount() {
        Map<String, String> states = new HashMap<>();
        // 从旧到新，新通知的状态覆盖旧的
        List<PushMessageJcContentBean> list = getNotifications();
        for (int i = list.size() - 1; i >= 0; i--) {
            PushMessageJcContentBean bean = list.get(i);
            if (bean == null || bean.getMsgs() == null) {
                continue;
            }
            for (PushMessageJcContentBean.MsgsBean msg : bean.getMsgs()) {
                if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
                    continue;
                }
                states.put(msg.getMsgId(), msg.getReadState());
            }
        }
        int count = 0;
        for (String state : states.values()) {
            if (!TextUtils.equals(state, "1")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 清除系统通知栏中本应用的通知
     */
    public void cancelAll() {
        try {
            NotificationManagerCompat.from(getContext()).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除保存的通知和系统通知，未读数量归零
     */
    public void clearNotifications() {
        notifications.clear();
        cancelAll();
        refresh(true, false, false);
    }

    /**
     * 抽屉打开时刷新抽屉中的通知列表
     */
    private void refreshDrawer() {
        if (!drawerOpen) {
            return;
        }
        mainHandler.post(() -> {
            try {
                Activity activity = MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
                if (!(activity instanceof FragmentActivity)) {
                    return;
                }
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DrawerFragment) {
                        ((DrawerFragment) fragment).refresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    private void sendBroadcast(Intent intent) {
        try {
            Context context = getContext();
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
            Logger.log(TAG, "sendBroadcast: " + intent.getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
