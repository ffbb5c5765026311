/*
 * API callback with the subscription, then the code, message and a string value.
 */
package com.yz.yzoa.listener;

import io.reactivex.disposables.Disposable;

/**
 * 接口结果：code + 提示信息 + 字符串值
 */
public interface ApiSerivceString2Listener {
    void onSubscribe(Disposable d);

    void onResult(int code, String message, String value);
}
