/*
 * Process-wide holder built at application start. It initializes Hawk storage, creates the
 * managers that other code reaches through the static instance, and registers the activity
 * lifecycle callbacks. The hot-fix installer and other SDKs start here only if the stored
 * agreement flag is true; otherwise installTinker and initOtherSdk must be called later. It also
 * keeps one hidden WebView that writes page localStorage by loading a same-origin page and then
 * running a script.
 */
package com.yz.yzoa.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.activity.LoginActivity;
import com.yz.yzoa.activity.MainActivity;
import com.yz.yzoa.manager.ActivityLifecycleManager;
import com.yz.yzoa.manager.HawkManager;
import com.yz.yzoa.manager.Logger;
import com.yz.yzoa.manager.NativeUpdateManager;
import com.yz.yzoa.manager.NotifyManager;
import com.yz.yzoa.manager.PushMessageManager;
import com.yz.yzoa.manager.TinkerManager;
import com.yz.yzoa.manager.WebViewManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用全局对象：持有各个管理类
 */
public class MyApplicationLike {
    /**
     * Assigned at the start of onCreate and null before it, so other code may read it only after
     * application start.
     */
    public static MyApplicationLike instance;

    private final Application application;
    /**
     * A cached pool reuses idle threads and creates new ones on demand, with no upper bound on
     * their number.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private HawkManager hawkManager;
    private WebViewManager webViewManager;
    private NotifyManager notifyManager;
    private PushMessageManager pushMessageManager;
    private NativeUpdateManager nativeUpdateManager;
    private ActivityLifecycleManager activityLifecycleManager;
    /**
     * Created on the main thread on first use and kept for the life of the process; every
     * registerLocalstorage call reuses it.
     */
    private WebView localStorageWebView;

    public MyApplicationLike(Application application) {
        this.application = application;
    }

    public void onCreate() {
        // Assigned first, so anything reached during the rest of onCreate already sees the
        // instance.
        instance = this;
        // Hawk must be initialized before any get or put, including the flag writes below and
        // anything the managers read.
        Hawk.init(application).build();
        // 每次启动重新获取一次网页版本
        Hawk.put("isGetWebVersion", false);
        hawkManager = new HawkManager();
        webViewManager = new WebViewManager();
        notifyManager = new NotifyManager();
        pushMessageManager = new PushMessageManager();
        nativeUpdateManager = new NativeUpdateManager();
        activityLifecycleManager = new ActivityLifecycleManager();
        // Registered during startup so activities are tracked from the first one onward.
        application.registerActivityLifecycleCallbacks(activityLifecycleManager);
        // 已同意协议时直接开启热修复和其他SDK
        if (Hawk.get("agreementAgree", false)) {
            installTinker();
            initOtherSdk();
        }
    }

    public Application getApplication() {
        return application;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public HawkManager getHawkManager() {
        return hawkManager;
    }

    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    public NotifyManager getNotifyManager() {
        return notifyManager;
    }

    /**
     * 系统通知与抽屉通知由同一个管理类负责
     */
    public NotifyManager getNotificationManager() {
        return notifyManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    public NativeUpdateManager getNativeUpdateManager() {
        return nativeUpdateManager;
    }

    public ActivityLifecycleManager getActivityLifecycleManager() {
        return activityLifecycleManager;
    }

    /**
     * Any other type string, including null, returns def unchanged.
     */
    public Class getActivityClassByType(String type, Class def) {
        if (TextUtils.equals(type, "LOGIN_ACTIVITY")) {
            return LoginActivity.class;
        } else if (TextUtils.equals(type, "MAIN_ACTIVITY")) {
            return MainActivity.class;
        }
        return def;
    }

    public String getStringData(String key) {
        // A missing key yields the default empty string.
        return Hawk.get(key, "");
    }

    public void putBooleanData(String key, boolean value) {
        Hawk.put(key, value);
    }

    /**
     * 写入网页的 localStorage：先打开与网页同源的页面，页面加载完后执行 url 后面的脚本
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void registerLocalstorage(String url, ValueCallback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The WebView is created and driven only on the main thread, so all work is posted there
        // and callers may use any thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                int index = url.indexOf("javascript:");
                String pageUrl = index >= 0 ? url.substring(0, index) : url;
                String script = index >= 0 ? url.substring(index + "javascript:".length()) : null;
                // Input that starts with the marker has an empty page part and is dropped without
                // loading anything.
                if (TextUtils.isEmpty(pageUrl)) {
                    return;
                }
                if (localStorageWebView == null) {
                    localStorageWebView = new WebView(application);
                    localStorageWebView.getSettings().setJavaScriptEnabled(true);
                    localStorageWebView.getSettings().setDomStorageEnabled(true);
                }
                // A new client is set on every call, so a newer call replaces the client and the
                // script of an unfinished earlier call never runs.
                localStorageWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String finishedUrl) {
                        // The script result goes to callback through evaluateJavascript; when no
                        // script was given, nothing runs after the page finishes.
                        if (!TextUtils.isEmpty(script)) {
                            view.evaluateJavascript(script, callback);
                        }
                    }
                });
                localStorageWebView.loadUrl(pageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 开启热修复
     */
    public void installTinker() {
        TinkerManager.install(application);
    }

    /**
     * 初始化需要用户同意协议后才能开启的其他SDK（目前没有，只记录日志）
     */
    public void initOtherSdk() {
        Logger.log("MyApplicationLike", "initOtherSdk");
    }
}
