package com.yz.yzoa.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.listener.ApiSerivceDataListener;
import com.yz.yzoa.listener.ApiSerivceStringListener;
import com.yz.yzoa.listener.CheckVersionListener;
import com.yz.yzoa.model.GetMobileTypeVersionBean;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.util.ColorUtils;

import java.io.File;

import io.reactivex.disposables.Disposable;

/**
 * 原生App升级：检查版本、提示、申请安装权限、下载、安装
 */
public class NativeUpdateManager {
    private static final String TAG = "NativeUpdateManager";

    /**
     * 等待安装权限的版本
     */
    private GetMobileTypeVersionBean pendingVersion;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    /**
     * 检查服务器上的最新版本：比已安装的新时返回该版本，否则（包括请求失败）返回 null
     */
    public void checkVersion(final CheckVersionListener listener) {
        try {
            ApiClient.getMobileTypeVersion(new ApiSerivceDataListener<GetMobileTypeVersionBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onResult(int code, String message, GetMobileTypeVersionBean data) {
                    GetMobileTypeVersionBean newer = null;
                    if (code == 0 && data != null && data.getVersionCode() > getInstalledVersionCode()) {
                        newer = data;
                    }
                    Logger.log(TAG, "checkVersion: code=" + code + " newer=" + (newer != null));
                    if (listener != null) {
                        listener.onResult(newer);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    private long getInstalledVersionCode() {
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.MAX_VALUE;
    }

    /**
     * 在栈顶界面弹出升级提示
     */
    public void showUpdate(final GetMobileTypeVersionBean version) {
        try {
            Activity activity = MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
            if (version == null || activity == null || activity.isFinishing()) {
                return;
            }
            String versionName = TextUtils.isEmpty(version.getVersionName()) ? "" : version.getVersionName();
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.native_update_title, versionName))
                    .setMessage(TextUtils.isEmpty(version.getContent()) ? "" : version.getContent())
                    .setCancelable(false)
                    .setPositiveButton(R.string.native_update_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        startUpdate(version);
                    })
                    .setNegativeButton(R.string.native_update_cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有安装权限时下载，否则先申请安装权限
     */
    private void startUpdate(GetMobileTypeVersionBean version) {
        if (!canInstall()) {
            pendingVersion = version;
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("com.yz.yzoa.action.installnativepackagepermission"));
            return;
        }
        download(version);
    }

    private boolean canInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getContext().getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 打开“安装未知应用”权限设置
     */
    public Intent getInstallPermissionIntent() {
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getContext().getPackageName()));
    }

    /**
     * 从权限设置返回：已允许则继续下载
     */
    public void onInstallPermissionResult() {
        GetMobileTypeVersionBean version = pendingVersion;
        pendingVersion = null;
        if (version == null) {
            return;
        }
        if (canInstall()) {
            download(version);
        } else {
            sendDownloadBroadcast(-1, getContext().getString(R.string.native_update_no_install_permission));
        }
    }

    private void download(GetMobileTypeVersionBean version) {
        try {
            String url = ColorUtils.getFullUrl(version.getDownloadUrl());
            if (TextUtils.isEmpty(url)) {
                sendDownloadBroadcast(-1, getContext().getString(R.string.native_update_download_fail));
                return;
            }
            File dir = new File(getContext().getCacheDir(), "apk");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File target = new File(dir, "yzoa_" + version.getVersionCode() + ".apk");
            ApiClient.downloadFile(url, target, new ApiSerivceStringListener() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onResult(int code, String message) {
                    if (code == 0 && target.exists()) {
                        sendDownloadBroadcast(code, getContext().getString(R.string.native_update_download_success));
                        install(target);
                    } else {
                        sendDownloadBroadcast(code, TextUtils.isEmpty(message)
                                ? getContext().getString(R.string.native_update_download_fail) : message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendDownloadBroadcast(-1, getContext().getString(R.string.native_update_download_fail));
        }
    }

    private void sendDownloadBroadcast(int code, String message) {
        Intent intent = new Intent("com.yz.yzoa.action.downloadfile");
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
