/*
 * Registered as activity lifecycle callbacks, it keeps a list of live activities. Each activity is
 * added on create, moved to the end on resume and removed on destroy, so the end of the list is
 * the most recently resumed one. getTopActivity walks back from the end and skips finishing
 * activities. On create it moves a notification's jump message from the intent into Hawk. On
 * destroy it restarts push when one main screen replaces another.
 */
package com.yz.yzoa.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.application.MyApplicationLike;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈（最近显示的在最后）
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static final String EXTRA_JUMP_MESSAGE = "jumpMessage";

    /**
     * Only lifecycle callbacks change this list, so an activity created before registration never
     * appears in it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public Activity getTopActivity() {
        // Searches from newest to oldest; it returns null if the list is empty or every activity
        // is finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finishAllExcept(Class cls) {
        // Loops over a copy, so the list can change while activities finish without disturbing the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!cls.isInstance(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        // 点击通知打开的界面：存下消息由 PushMessageManager.executiveJumpMessage 打开，只处理一次
        if (activity.getIntent().hasExtra(EXTRA_JUMP_MESSAGE)) {
            Hawk.put("jumpMessage", activity.getIntent().getSerializableExtra(EXTRA_JUMP_MESSAGE));
            activity.getIntent().removeExtra(EXTRA_JUMP_MESSAGE);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Re-adds only activities already tracked. For example, [Main, Web] becomes [Web, Main]
        // when Main resumes.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // 点击通知重建主界面时，旧主界面在新主界面启动后才销毁并停止了推送：新主界面还在时重新连接
        if (activity instanceof MainActivity && getTopActivity() instanceof MainActivity) {
            MyApplicationLike.instance.getPushMessageManager().initPushService();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
