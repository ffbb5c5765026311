/*
 * Bare variant of the main screen that inflates activity_main_test and sets up no views, listeners
 * or data. It keeps only the back-key behaviour of moving the task behind the home screen, and
 * forwards the install-permission result (request code 10008) to the native update manager.
 */
package com.yz.yzoa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;

public class MainTestActivity extends BaseActivity{

    /**
     * 更新广播意图
     */
    public class UpdateReceiver extends BroadcastReceiver {
        /**
         * Ignores every broadcast, and nothing in this class registers it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 手机点击退出按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task behind the home screen and consumes the key instead of
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 当点击点击退出按钮,APP后退到桌面
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转前面界面回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same code as the main screen uses for the install-permission request.
        if (requestCode == 10008) {
            MyApplicationLike.instance.getNativeUpdateManager().onInstallPermissionResult();
        }
    }

    /**
     * 销毁广播
     */
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public boolean isTranslucentEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_test;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }
}
