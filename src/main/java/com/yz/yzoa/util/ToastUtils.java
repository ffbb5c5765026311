package com.yz.yzoa.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yz.yzoa.application.MyApplicationLike;

/**
 * Toast工具，任意线程都可调用：主线程直接显示，其它线程投递到主线程显示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 显示短Toast，空文本不显示
     */
    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(message);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToast(message));
        }
    }

    private static void showToast(String message) {
        try {
            Toast.makeText(MyApplicationLike.instance.getApplication(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
