/*
 * Application entry point that hands all startup work to a new MyApplicationLike on creation.
 */
package com.yz.yzoa.application;

import android.app.Application;

/**
 * 应用入口：创建 MyApplicationLike
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new MyApplicationLike(this).onCreate();
    }
}
