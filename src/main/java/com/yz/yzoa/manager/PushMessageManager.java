/*
 * Runs the push connection over MQTT with Eclipse Paho. initPushService reuses the current client
 * for the same user and server, and otherwise replaces it and connects on the thread pool. client
 * and topic are read and written under this object's lock. Callbacks from a client that has since
 * been replaced are ignored through isCurrent. Messages are parsed from JSON and handled on the
 * main thread: new messages become notifications and a refresh broadcast, offline messages become
 * a forced-offline broadcast. executiveJumpMessage later opens the message saved when a
 * notification was tapped.
 */
package com.yz.yzoa.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.google.gson.Gson;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.PushMessageJcContentBean;
import com.yz.yzoa.util.ColorUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 推送：MQTT（Eclipse Paho）订阅 yzoa/push/用户ID，连接与断开在后台线程
 */
public class PushMessageManager {
    private static final String TAG = "PushMessageManager";

    /**
     * Paho calls back on its own threads, so message handling is posted here to reach the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    private String topic;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    // 推送地址：存储的 mqttUrl，没有时为 tcp://服务器主机:1883
    private String getMqttUrl() {
        String host = Uri.parse(MyApplicationLike.instance.getWebViewManager().getBaseUrl()).getHost();
        return Hawk.get("mqttUrl", TextUtils.isEmpty(host) ? "" : "tcp://" + host + ":1883");
    }

    public synchronized void initPushService() {
        try {
            String userId = MyApplicationLike.instance.getHawkManager().getUserId();
            String serverUri = getMqttUrl();
            // Without a user id or address no client is created, and any existing one is left as
            // it is.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverUri)) {
                return;
            }
            String newTopic = "yzoa/push/" + userId;
            MqttAsyncClient old = client;
            // Same topic and server URI: the old client is kept and only reconnected if it is
            // down, off the calling thread.
            if (old != null && newTopic.equals(topic) && serverUri.equals(old.getServerURI())) {
                // 同一用户和服务器：连接断开时立即重连
                MyApplicationLike.instance.getThreadPool().execute(() -> {
                    try {
                        if (!old.isConnected()) {
                            old.reconnect();
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, "reconnect: " + e.getMessage());
                    }
                });
                return;
            }
            // The old client is detached and closed in the background before the new one takes its
            // place.
            destroyPushService();
            // Uses a random client id and memory persistence, so nothing is written to disk.
            MqttAsyncClient mqttClient = new MqttAsyncClient(serverUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            // Assigned before connecting, so isCurrent already recognizes this client when the
            // first callbacks arrive.
            client = mqttClient;
            topic = newTopic;
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    try {
                        // Subscribes on every connect and reconnect, because the clean session
                        // drops subscriptions; QoS is 1.
                        mqttClient.subscribe(newTopic, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void messageArrived(String t, MqttMessage message) throws Exception {
                    // Messages from a client that has been replaced are dropped.
                    if (isCurrent(mqttClient)) {
                        // The payload is UTF-8 JSON; a parse error is thrown back to Paho instead
                        // of being handled here.
                        PushMessageJcContentBean bean = new Gson().fromJson(new String(message.getPayload(), "UTF-8"), PushMessageJcContentBean.class);
                        mainHandler.post(() -> onPushMessage(bean));
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // connect blocks on waitForCompletion, so it runs on the thread pool.
            MyApplicationLike.instance.getThreadPool().execute(() -> connect(mqttClient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connect(MqttAsyncClient mqttClient) {
        try {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            // Automatic reconnect only covers a connection lost after a successful connect; a
            // failed first attempt goes to the catch.
            options.setAutomaticReconnect(true);
            mqttClient.connect(options).waitForCompletion();
            if (!isCurrent(mqttClient)) {
                // 连接过程中已被销毁
                close(mqttClient);
            }
        } catch (Exception e) {
            Logger.log(TAG, "connect failed: " + e.getMessage());
            // 首次连接失败：丢弃，下次 initPushService（如网络恢复时）重新连接
            synchronized (this) {
                // Cleared only if this client is still current, so a newer client created
                // meanwhile is kept.
                if (client == mqttClient) {
                    client = null;
                }
            }
            close(mqttClient);
        }
    }

    public synchronized void destroyPushService() {
        // The reference is dropped under the lock at once; the blocking close happens on the pool.
        MqttAsyncClient mqttClient = client;
        client = null;
        if (mqttClient != null) {
            MyApplicationLike.instance.getThreadPool().execute(() -> close(mqttClient));
        }
    }

    private void close(MqttAsyncClient mqttClient) {
        try {
            if (mqttClient.isConnected()) {
                // Waits at most 5000 ms for the disconnect before closing; close errors are only
                // logged.
                mqttClient.disconnect().waitForCompletion(5000);
            }
            mqttClient.close(true);
        } catch (Exception e) {
            Logger.log(TAG, "close: " + e.getMessage());
        }
    }

    private synchronized boolean isCurrent(MqttAsyncClient mqttClient) {
        return client == mqttClient;
    }

    private void onPushMessage(PushMessageJcContentBean bean) {
        if ("newMessage".equals(bean.getType())) {
            MyApplicationLike.instance.getNotifyManager().add(bean);
            // Sends the new unread count to the main screen without opening or closing the drawer.
            MyApplicationLike.instance.getNotifyManager().refresh(true, false, false);
            sendBroadcast("com.yz.yzoa.action.refreshmessage");
        } else if ("offline".equals(bean.getType())) {
            sendBroadcast("com.yz.yzoa.action.pushedOffTheLine");
        }
    }

    private void sendBroadcast(String action) {
        getContext().sendBroadcast(new Intent(action).setPackage(getContext().getPackageName()));
    }

    /**
     * 打开点击通知时保存的消息（jumpMessage），打开后清除
     */
    public void executiveJumpMessage(int from) {
        try {
            Object stored = Hawk.get("jumpMessage", null);
            // The instanceof check also covers null, so without a stored message nothing happens.
            if (!(stored instanceof PushMessageJcContentBean.MsgsBean)) {
                return;
            }
            // Cleared before opening, so each stored message is handled once, even if opening
            // fails.
            Hawk.put("jumpMessage", null);
            String url = ColorUtils.getFullUrl(((PushMessageJcContentBean.MsgsBean) stored).getMsgUrl());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Activity activity = MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
            Intent intent = new Intent(getContext(), WebViewCommonActivity.class).putExtra("url", url);
            // With no tracked activity it starts from the application context, which needs
            // NEW_TASK.
            if (activity == null) {
                getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
