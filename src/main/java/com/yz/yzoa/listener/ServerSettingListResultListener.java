/*
 * Server address popup result: a code plus the chosen or deleted address.
 */
package com.yz.yzoa.listener;

/**
 * 服务器地址弹窗结果。code：1 选中，0 删除
 */
public interface ServerSettingListResultListener {
    void onResult(int code, String value);
}
