/*
 * Base for the app's screens. onCreate applies status bar flags, sets the layout, calls the
 * subclass hooks in a fixed order, and shows a toast when the device is offline. It also holds
 * shared helpers: a loading dialog that can be driven from any thread, opening links in the web
 * screen, prompt and confirm dialogs, the web version check, and a relogin that clears the login
 * state. The single disposable field and the loading dialog are cleaned up in onDestroy.
 */
package com.yz.yzoa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.dialog.confirm.ConfirmDialog;
import com.yz.yzoa.dialog.confirm.ConfirmDialogListener;
import com.yz.yzoa.listener.ApiSerivceStringListener;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.util.NetworkUtils;
import com.yz.yzoa.util.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * Activity基类：按顺序调用 initView、initToolbar、initViews、initListeners、initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so reLogin can be called from network callbacks and still start
     * the activity on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Disposed in onDestroy if it is still live. Only one subscription is tracked, so assigning a
     * new one drops the previous one from that cleanup.
     */
    public Disposable disposable;
    /**
     * Created on the first showLoading and reused after that. It is not cancelable, so only
     * dismissLoading or onDestroy closes it.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // getLayoutResId wins when it is non-zero; otherwise getLayoutRes is used. When both
        // return 0 no content view is set, and setting it is left to the hooks.
        int layoutRes = getLayoutResId() != 0 ? getLayoutResId() : getLayoutRes();
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
        // The hooks run in this order, so initViews, initListeners and initData can rely on the
        // layout and toolbar already being in place.
        initView(savedInstanceState);
        initToolbar();
        initViews();
        initListeners();
        initData();
        // Only a toast; the screen still opens and the hooks have already run.
        if (needsNetworkCheck() && !NetworkUtils.isConnected(this)) {
            ToastUtils.show(getString(R.string.text_network_is_disconnect));
        }
    }

    private void initWindow() {
        // Any failure while styling the window is swallowed, so onCreate always goes on to set the
        // layout.
        try {
            // Translucent takes precedence; the immersive white bar only applies when neither
            // translucent hook returns true.
            if (isTranslucentStatusBar() || isTranslucentEnabled()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (isImmersiveEnabled()) {
                // 沉浸式：白色状态栏、深色图标
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to onInitView by default, so a subclass can override either method.
     */
    protected void initView(Bundle savedInstanceState) {
        onInitView(savedInstanceState);
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initToolbar() {
    }

    protected int getToolbarRes() {
        return 0;
    }

    protected int getMenuResId() {
        return 0;
    }

    protected boolean isImmersiveEnabled() {
        return false;
    }

    protected boolean isTranslucentEnabled() {
        return false;
    }

    protected boolean isTranslucentStatusBar() {
        return false;
    }

    protected boolean needsNetworkCheck() {
        return true;
    }

    /**
     * 显示加载框，可在任意线程调用
     */
    public void showLoading(String message) {
        // Wrapped in runOnUiThread so it can be called from background callbacks. A second call
        // while the dialog is showing only replaces the message.
        runOnUiThread(() -> {
            try {
                // Skipped while finishing, because showing a dialog on a closing window can throw.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setMessage(message);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden, so onDestroy can
        // call it without checking.
        runOnUiThread(() -> {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 在网页界面打开链接，链接为空时提示 failMessage
     */
    public void openUrl(String url, String failMessage) {
        try {
            // Only checks the "http" prefix, so "https" links pass as well. An empty or null url,
            // or any other scheme, shows failMessage instead of opening.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                ToastUtils.show(failMessage);
                return;
            }
            Intent intent = new Intent(this, WebViewCommonActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(failMessage);
        }
    }

    /**
     * 权限被拒绝：提示，需要时关闭界面
     */
    public void onPermissionDenied(boolean finish, String[] permissions) {
        // The toast is always shown; the screen closes only when finish is true.
        ToastUtils.show(getString(R.string.text_permission_denied));
        if (finish) {
            finish();
        }
    }

    /**
     * 获取网页版本：与本地记录不同时保存并通知刷新网页
     */
    public void requestWebVersion() {
        ApiClient.getWebVersion(new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onResult(int code, String message) {
                // A non-zero code is ignored. On success, message carries the version string.
                if (code != 0) {
                    return;
                }
                // Recorded on every successful response, even when the version has not changed.
                Hawk.put("isGetWebVersion", true);
                String oldVersion = Hawk.get("webVersion", "");
                // Saves and broadcasts only when the result differs from the stored value; an
                // equal result leaves both unchanged.
                if (!TextUtils.equals(oldVersion, message)) {
                    Hawk.put("webVersion", message);
                    // setPackage limits delivery to this app's own receivers.
                    sendBroadcast(new Intent("com.yz.yzoa.action.updateweb").setPackage(getPackageName()));
                }
            }
        });
    }

    /**
     * 单按钮提示框，toLogin 为 true 时确认后回到登录界面
     */
    public void showPromptDialog(Activity activity, String message, boolean singleButton, boolean toLogin, boolean cancelable) {
        try {
            // The constructor takes cancelable before singleButton, which is the reverse of this
            // method's parameter order.
            new ConfirmDialog(activity, message, cancelable, singleButton, new ConfirmDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // Cancelling does nothing; only confirming with toLogin true leads to reLogin.
                    if (toLogin) {
                        reLogin();
                    }
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConfirmDialog(String message, boolean cancelable, boolean singleButton, ConfirmDialogListener listener) {
        try {
            new ConfirmDialog(this, message, cancelable, singleButton, listener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器拒绝了token：提示后重新登录
     */
    public void onUnauthorized() {
        ToastUtils.show(getString(R.string.text_token_expired));
        // The toast is shown first, then the posted relogin runs.
        reLogin();
    }

    /**
     * 清除登录状态，回到登录界面并关闭其他界面
     */
    public void reLogin() {
        // Posted to the main handler, so it runs after the current message even when called on the
        // UI thread.
        handler.post(() -> {
            try {
                // The login flag is cleared and push is stopped before the login screen starts, so
                // that screen opens logged out.
                MyApplicationLike.instance.getHawkManager().setLogin(false);
                MyApplicationLike.instance.getPushMessageManager().destroyPushService();
                // The login class is looked up by the key LOGIN_ACTIVITY, with LoginActivity
                // passed as the default.
                Intent intent = new Intent(this, MyApplicationLike.instance.getActivityClassByType("LOGIN_ACTIVITY", LoginActivity.class));
                intent.putExtra("isFromExitApp", true);
                // CLEAR_TOP closes the activities above an existing login instance. isFromExitApp
                // is passed for the login screen to read.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. On the main thread runOnUiThread runs at once, so the
        // dialog is gone before the window is torn down.
        dismissLoading();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
