package com.yz.yzoa.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.c.a.g;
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

import java.nio.charset.StandardCharsets;

/**
 * 推送管理：通过 MQTT（Eclipse Paho）接收服务器推送，主题 yzoa/push/用户ID
 */
public class PushMessageManager {
    private static final String TAG = "PushMessageManager";

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前的连接（连接中或已连接），销毁后为 null
     */
    private MqttAsyncClient client;
    private String topic;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    /**
     * 推送服务器地址：存储的 mqttUrl，没有时为 tcp://服务器主机:1883
     */
    private String getMqttUrl() {
        String mqttUrl = g.b("mqttUrl", "");
        if (!TextUtils.isEmpty(mqttUrl)) {
            return mqttUrl;
        }
        String host = Uri.parse(MyApplicationLike.instance.getWebViewManager().getBaseUrl()).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return "tcp://" + host + ":1883";
    }

    /**
     * 启动推送服务（后台线程连接并订阅）；已连接时不重复连接
     */
    public synchronized void initPushService() {
        try {
            String userId = MyApplicationLike.instance.getHawkManager().getUserId();
            String serverUri = getMqttUrl();
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverUri)) {
                Logger.log(TAG, "initPushService: no user or server");
                return;
            }
            String newTopic = "yzoa/push/" + userId;
            if (client != null) {
                if (TextUtils.equals(topic, newTopic) && TextUtils.equals(client.getServerURI(), serverUri)) {
                    reconnectIfLost(client);
                    return;
                }
                // 用户或服务器变了，断开旧连接
                destroyPushService();
            }
            final MqttAsyncClient mqttClient = new MqttAsyncClient(serverUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client = mqttClient;
            topic = newTopic;
            mqttClient.setCallback(new PushCallback(mqttClient, newTopic));
            MyApplicationLike.instance.getThreadPool().execute(() -> connect(mqttClient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connect(MqttAsyncClient mqttClient) {
        try {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            mqttClient.connect(options).waitForCompletion();
            Logger.log(TAG, "connected: " + mqttClient.getServerURI());
            if (!isCurrent(mqttClient)) {
                // 连接过程中已被销毁
                mqttClient.disconnect().waitForCompletion(5000);
                closeQuietly(mqttClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "connect failed: " + e.getMessage());
            // 首次连接失败：丢弃该连接，下次 initPushService（如网络恢复时）重新连接
            synchronized (this) {
                if (client == mqttClient) {
                    client = null;
                    topic = null;
                }
            }
            closeQuietly(mqttClient);
        }
    }

    private void reconnectIfLost(MqttAsyncClient mqttClient) {
        MyApplicationLike.instance.getThreadPool().execute(() -> {
            try {
                if (!mqttClient.isConnected()) {
                    mqttClient.reconnect();
                }
            } catch (Exception e) {
                // 正在连接中
                Logger.log(TAG, "reconnect: " + e.getMessage());
            }
        });
    }

    /**
     * 停止推送服务（后台线程断开连接）
     */
    public synchronized void destroyPushService() {
        final MqttAsyncClient mqttClient = client;
        client = null;
        topic = null;
        if (mqttClient == null) {
            return;
        }
        MyApplicationLike.instance.getThreadPool().execute(() -> {
            try {
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect().waitForCompletion(5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeQuietly(mqttClient);
            Logger.log(TAG, "disconnected");
        });
    }

    private void closeQuietly(MqttAsyncClient mqttClient) {
        try {
            mqttClient.close(true);
        } catch (Exception e) {
            Logger.log(TAG, "close: " + e.getMessage());
        }
    }

    private synchronized boolean isCurrent(MqttAsyncClient mqttClient) {
        return client == mqttClient;
    }

    /**
     * 处理收到的推送（主线程）
     */
    private void onPushMessage(PushMessageJcContentBean bean) {
        try {
            if (bean == null) {
                return;
            }
            Logger.log(TAG, "push: " + bean.getType());
            if (TextUtils.equals(bean.getType(), "newMessage")) {
                NotifyManager notifyManager = MyApplicationLike.instance.getNotifyManager();
                notifyManager.add(bean);
                notifyManager.refresh(true, false, false);
                sendBroadcast("com.yz.yzoa.action.refreshmessage");
            } else if (TextUtils.equals(bean.getType(), "offline")) {
                sendBroadcast("com.yz.yzoa.action.pushedOffTheLine");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcast(String action) {
        Context context = getContext();
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /**
     * 打开点击通知时保存的消息（jumpMessage），打开后清除
     *
     * @param from 调用的地方（1：主界面启动）
     */
    public void executiveJumpMessage(int from) {
        try {
            Object stored = g.b("jumpMessage", null);
            if (!(stored instanceof PushMessageJcContentBean.MsgsBean)) {
                return;
            }
            g.a("jumpMessage", null);
            PushMessageJcContentBean.MsgsBean message = (PushMessageJcContentBean.MsgsBean) stored;
            Logger.log(TAG, "executiveJumpMessage(" + from + "): " + message.getMsgUrl());
            if (TextUtils.isEmpty(message.getMsgUrl())) {
                return;
            }
            String url = ColorUtils.getFullUrl(message.getMsgUrl());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Activity activity = MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
            Context context = activity != null ? activity : getContext();
            Intent intent = new Intent(context, WebViewCommonActivity.class);
            intent.putExtra("url", url);
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PushCallback implements MqttCallbackExtended {
        private final MqttAsyncClient mqttClient;
        private final String subscribeTopic;

        PushCallback(MqttAsyncClient mqttClient, String subscribeTopic) {
            this.mqttClient = mqttClient;
            this.subscribeTopic = subscribeTopic;
        }

        /**
         * 连接（或自动重连）成功后订阅
         */
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            try {
                mqttClient.subscribe(subscribeTopic, 1);
                Logger.log(TAG, "subscribe " + subscribeTopic + " reconnect=" + reconnect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Logger.log(TAG, "connectionLost: " + (cause != null ? cause.getMessage() : ""));
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                if (!isCurrent(mqttClient)) {
                    return;
                }
                String json = new String(message.getPayload(), StandardCharsets.UTF_8);
                final PushMessageJcContentBean bean = gson.fromJson(json, PushMessageJcContentBean.class);
                mainHandler.post(() -> onPushMessage(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
