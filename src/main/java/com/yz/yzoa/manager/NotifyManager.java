/*
 * Keeps the in-memory list of pushed notifications, newest first, and posts each one to the system
 * tray. Tapping a notification reopens the main screen with the first message attached. The drawer
 * fragment registers a Runnable that runs on every list change. Unread counts and drawer
 * open/close requests go to the main screen as package-restricted broadcasts.
 */
package com.yz.yzoa.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.yz.yzoa.R;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.PushMessageJcContentBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知：抽屉中的通知列表（新的在前）、系统通知栏、未读数量、抽屉开关
 */
public class NotifyManager {
    private static final String CHANNEL_ID = "yzoa_push";

    /**
     * Copy-on-write, so counting unread and taking snapshots can iterate while add or clear change
     * the list.
     */
    private final List<PushMessageJcContentBean> notifications = new CopyOnWriteArrayList<>();
    /**
     * Incremented before each use, so the first id is 1001. Distinct ids also give each
     * PendingIntent its own request code, so FLAG_UPDATE_CURRENT never overwrites an earlier
     * notification's message.
     */
    private int notifyId = 1000;
    private Runnable drawerListener;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    public List<PushMessageJcContentBean> getNotifications() {
        // Callers get a snapshot, and changing it does not touch the stored list.
        return new ArrayList<>(notifications);
    }

    /**
     * DrawerFragment 在通知列表变化时刷新
     */
    public void setDrawerListener(Runnable listener) {
        drawerListener = listener;
    }

    /**
     * 只在仍是这个抽屉的监听时移除：主界面重建时旧抽屉在新抽屉之后销毁
     */
    public void removeDrawerListener(Runnable listener) {
        if (drawerListener == listener) {
            drawerListener = null;
        }
    }

    /**
     * 保存通知并在系统通知栏显示，点击通知打开主界面并带上消息
     */
    public void add(PushMessageJcContentBean bean) {
        // Inserted at index 0 to keep the newest first.
        notifications.add(0, bean);
        try {
            Context context = getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every add; creating a channel with an existing id does not add another.
                context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
            Intent intent = new Intent(context, MyApplicationLike.instance.getActivityClassByType("MAIN_ACTIVITY", MainActivity.class));
            // CLEAR_TOP brings an existing main screen to the front and closes anything above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bean.getMsgs() != null && !bean.getMsgs().isEmpty()) {
                // Only the first message is carried; ActivityLifecycleManager moves it into Hawk
                // when the screen is created.
                intent.putExtra(ActivityLifecycleManager.EXTRA_JUMP_MESSAGE, bean.getMsgs().get(0));
            }
            int id = ++notifyId;
            // FLAG_IMMUTABLE only exists from Android M onward, so older versions pass 0.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(bean.getTitle())
                    .setContentText(bean.getContent())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if posting to the tray failed, since the list has already changed.
        refreshDrawer();
    }

    public void setDrawerOpen(boolean open) {
        // Closing the drawer needs no refresh, so false does nothing.
        if (open) {
            refreshDrawer();
        }
    }

    public void showMenu(boolean show) {
        sendBroadcast(new Intent(show ? "com.yz.yzoa.action.openDrawer" : "com.yz.yzoa.action.closeDrawer"));
    }

    public void refresh(boolean show) {
        // With show false the drawer is neither opened nor closed; only the unread count and
        // drawer are refreshed.
        refresh(true, show, false);
    }

    /**
     * @param unread 把未读数量发给主界面
     */
    public void refresh(boolean unread, boolean openMenu, boolean closeMenu) {
        if (unread) {
            sendBroadcast(new Intent("com.yz.yzoa.action.refreshunreadmain").putExtra("refreshUnreadCount", getUnreadCount()));
        }
        if (openMenu || closeMenu) {
            // If both flags are true, the drawer opens.
            showMenu(openMenu);
        }
        refreshDrawer();
    }

    // 未读数量：通知中未读（readState 不是 "1"）的不同消息数
    private int getUnreadCount() {
        // Counts distinct message ids. For example, two notifications that both hold unread id a
        // count as 1. A null readState counts as unread, and all null ids together count as one.
        Set<String> unread = new HashSet<>();
        for (PushMessageJcContentBean bean : notifications) {
            if (bean.getMsgs() != null) {
                for (PushMessageJcContentBean.MsgsBean msg : bean.getMsgs()) {
                    if (!TextUtils.equals(msg.getReadState(), "1")) {
                        unread.add(msg.getMsgId());
                    }
                }
            }
        }
        return unread.size();
    }

    public void cancelAll() {
        NotificationManagerCompat.from(getContext()).cancelAll();
    }

    public void clearNotifications() {
        // The list is emptied first, so the unread broadcast that follows reports 0.
        notifications.clear();
        cancelAll();
        refresh(true, false, false);
    }

    private void refreshDrawer() {
        if (drawerListener != null) {
            drawerListener.run();
        }
    }

    private void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent.setPackage(getContext().getPackageName()));
    }
}
