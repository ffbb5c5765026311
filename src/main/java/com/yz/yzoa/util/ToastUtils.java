/*
 * Short toasts on the application context, so no activity is needed.
 */
package com.yz.yzoa.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yz.yzoa.application.MyApplicationLike;

public class ToastUtils {

    /**
     * 任意线程可调用：主线程直接显示，其它线程投递到主线程；空文本不显示
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable show = () -> Toast.makeText(MyApplicationLike.instance.getApplication(), message, Toast.LENGTH_SHORT).show();
        // Main-thread callers show the toast at once; other callers post it to a Handler on the
        // main looper, because a Toast needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
