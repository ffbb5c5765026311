/*
 * Two device identifiers: one is read from the system's ANDROID_ID through the application
 * instance, and the other is a random id stored in app-private preferences.
 */
package com.yz.yzoa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.yz.yzoa.application.MyApplicationLike;

import java.util.UUID;

public class AppUtils {

    /**
     * 设备号：ANDROID_ID，取不到时用厂商_型号
     */
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(MyApplicationLike.instance.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback is the same on every device of one make and model.
        return TextUtils.isEmpty(androidId) ? Build.MANUFACTURER + "_" + Build.MODEL : androidId;
    }

    /**
     * 安装唯一标识：首次调用时生成并保存，之后一直不变
     */
    public static synchronized String getUniqueId(Context context) {
        // Synchronized so two first calls in this process can't each store a different id; apply
        // writes asynchronously, but later reads see the new value at once.
        SharedPreferences sp = context.getSharedPreferences("yzoa_device", Context.MODE_PRIVATE);
        String uniqueId = sp.getString("uniqueId", "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uniqueId", uniqueId).apply();
        }
        return uniqueId;
    }
}
