package com.yz.yzoa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.yz.yzoa.application.MyApplicationLike;

import java.util.UUID;

/**
 * 应用与设备信息工具
 */
public class AppUtils {

    /**
     * 保存安装唯一标识的SharedPreferences文件名与键
     */
    private static final String PREFS_NAME = "yzoa_device";
    private static final String KEY_UNIQUE_ID = "uniqueId";

    private AppUtils() {
    }

    /**
     * 设备号：系统的ANDROID_ID；取不到时用厂商与型号代替
     */
    public static String getDeviceId() {
        try {
            Context context = MyApplicationLike.instance.getApplication();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * 设备唯一标识：首次调用时生成UUID并保存，之后一直返回同一个值（卸载重装后才会变化）
     */
    public static synchronized String getUniqueId(Context context) {
        try {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String uniqueId = sp.getString(KEY_UNIQUE_ID, "");
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
            }
            return uniqueId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 已安装App的版本号(versionCode)，取不到时返回0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
