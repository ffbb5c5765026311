/*
 * Handles the native app upgrade. checkVersion compares the server version with the installed
 * versionCode. showUpdate asks on the top activity, and confirming calls startUpdate. When install
 * permission is missing, the version is parked in pendingVersion and a local broadcast asks the
 * main screen to open getInstallPermissionIntent; on return the main screen must call
 * onInstallPermissionResult. The download goes to the cache directory, and every outcome is
 * reported on the downloadfile local broadcast as a code and message. A successful download then
 * opens the system installer.
 */
package com.yz.yzoa.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.FileProvider;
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
    // 等待安装权限的版本
    private GetMobileTypeVersionBean pendingVersion;

    private Context getContext() {
        return MyApplicationLike.instance.getApplication();
    }

    /**
     * 服务器上的版本比已安装的新时返回该版本，否则（包括请求失败）返回 null
     */
    public void checkVersion(CheckVersionListener listener) {
        ApiClient.getMobileTypeVersion(new ApiSerivceDataListener<GetMobileTypeVersionBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onResult(int code, String message, GetMobileTypeVersionBean data) {
                // A server version counts only when code is 0 and data is present. For example,
                // installed 12 and server 13 passes 13 on; server 12, or any error, passes null.
                listener.onResult(code == 0 && data != null && data.getVersionCode() > getInstalledVersionCode() ? data : null);
            }
        });
    }

    private long getInstalledVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
            // MAX_VALUE on failure means no server version compares as newer, so checkVersion
            // reports null.
            return Long.MAX_VALUE;
        }
    }

    public void showUpdate(GetMobileTypeVersionBean version) {
        try {
            // The dialog needs a visible activity; with none, the update is silently not offered.
            Activity activity = MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
            if (activity == null) {
                return;
            }
            // It cannot be cancelled by back or outside touch; the cancel button just closes it
            // and keeps nothing.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.native_update_title, version.getVersionName()))
                    .setMessage(version.getContent())
                    .setCancelable(false)
                    .setPositiveButton(R.string.native_update_confirm, (dialog, which) -> startUpdate(version))
                    .setNegativeButton(R.string.native_update_cancel, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 没有安装权限时先申请（主界面打开权限设置，返回后调用 onInstallPermissionResult）
    private void startUpdate(GetMobileTypeVersionBean version) {
        if (canInstall()) {
            download(version);
        } else {
            pendingVersion = version;
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.yz.yzoa.action.installnativepackagepermission"));
        }
    }

    private boolean canInstall() {
        // Before Android O no per-app install permission exists, so installing is always allowed
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getContext().getPackageManager().canRequestPackageInstalls();
    }

    public Intent getInstallPermissionIntent() {
        // Opens this package's own unknown-sources settings page.
        return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName()));
    }

    public void onInstallPermissionResult() {
        // The pending version is cleared before checking, so a repeated call does nothing.
        GetMobileTypeVersionBean version = pendingVersion;
        pendingVersion = null;
        if (version == null) {
            return;
        }
        if (canInstall()) {
            download(version);
        } else {
            // Permission still missing after the settings page is reported as code -1 with a
            // message.
            sendDownloadBroadcast(-1, getContext().getString(R.string.native_update_no_install_permission));
        }
    }

    private void download(GetMobileTypeVersionBean version) {
        // The name comes from versionCode; for example, version 13 is saved as
        // cache/apk/yzoa_13.apk.
        File target = new File(getContext().getCacheDir(), "apk/yzoa_" + version.getVersionCode() + ".apk");
        ApiClient.downloadFile(ColorUtils.getFullUrl(version.getDownloadUrl()), target, new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onResult(int code, String message) {
                if (code != 0) {
                    // An empty server message falls back to the generic download-failed string.
                    sendDownloadBroadcast(code, TextUtils.isEmpty(message) ? getContext().getString(R.string.native_update_download_fail) : message);
                    return;
                }
                // The success broadcast goes out before the installer is started, even if starting
                // it fails below.
                sendDownloadBroadcast(code, getContext().getString(R.string.native_update_download_success));
                try {
                    // 打开系统安装界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority must match the app's FileProvider declaration, or
                    // getUriForFile throws and the catch only prints it.
                    intent.setDataAndType(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", target), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because it starts from the application context; the read
                    // grant lets the installer open the content URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendDownloadBroadcast(int code, String message) {
        // A local broadcast, so only receivers in this process see the result.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                new Intent("com.yz.yzoa.action.downloadfile").putExtra("code", code).putExtra("message", message));
    }
}
