/*
 * Listens for connectivity broadcasts and, when the device is connected, sends the action
 * com.yz.yzoa.action.startmqttservice limited by setPackage to this app's own receivers.
 */
package com.yz.yzoa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yz.yzoa.util.NetworkUtils;

/**
 * 网络恢复时通知重新启动推送服务（注册时收到的粘性广播不是网络变化，忽略）
 */
public class NetWorkConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast() && NetworkUtils.isConnected(context)) {
            context.sendBroadcast(new Intent("com.yz.yzoa.action.startmqttservice").setPackage(context.getPackageName()));
        }
    }
}
