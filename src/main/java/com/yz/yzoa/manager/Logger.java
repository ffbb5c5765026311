package com.yz.yzoa.manager;

import android.util.Log;

/**
 * 日志输出（交给 android.util.Log）
 */
public class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        try {
            Log.d(tag == null ? "yzoa" : tag, msg == null ? "null" : msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
