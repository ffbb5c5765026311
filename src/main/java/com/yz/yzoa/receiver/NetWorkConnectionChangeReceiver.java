package com.yz.yzoa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yz.yzoa.util.NetworkUtils;

/**
 * 网络状态变化广播：网络恢复时通知重新启动推送服务
 */
public class NetWorkConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // 注册时收到的粘性广播不是网络变化
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (NetworkUtils.isConnected(context)) {
                context.sendBroadcast(new Intent("com.yz.yzoa.action.startmqttservice").setPackage(context.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
