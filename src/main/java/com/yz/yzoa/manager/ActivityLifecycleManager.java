package com.yz.yzoa.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.c.a.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理（在 Application 中注册）
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * 通知点击后打开界面时携带的消息（PushMessageJcContentBean.MsgsBean）
     */
    public static final String EXTRA_JUMP_MESSAGE = "jumpMessage";

    private final List<Activity> activities = new ArrayList<>();

    /**
     * 栈顶（最近显示）的 Activity，没有时为 null
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭除 cls 类型以外的所有 Activity
     */
    public void finishAllExcept(Class cls) {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            try {
                if (activity == null || activity.isFinishing()) {
                    continue;
                }
                if (cls != null && cls.isInstance(activity)) {
                    continue;
                }
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            activities.remove(activity);
            activities.add(activity);
        }
        storeJumpMessage(activity);
    }

    /**
     * 点击通知打开的界面：把携带的消息存为 jumpMessage，由 PushMessageManager.executiveJumpMessage 打开
     */
    private void storeJumpMessage(Activity activity) {
        try {
            Intent intent = activity.getIntent();
            if (intent == null || !intent.hasExtra(EXTRA_JUMP_MESSAGE)) {
                return;
            }
            Object message = intent.getSerializableExtra(EXTRA_JUMP_MESSAGE);
            // 只处理一次，界面重建时不再打开
            intent.removeExtra(EXTRA_JUMP_MESSAGE);
            if (message != null) {
                g.a("jumpMessage", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 回到前台的界面移到栈顶
        synchronized (this) {
            if (activities.remove(activity)) {
                activities.add(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        synchronized (this) {
            activities.remove(activity);
        }
    }
}
