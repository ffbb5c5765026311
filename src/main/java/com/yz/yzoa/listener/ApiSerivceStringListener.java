/*
 * API callback with the subscription, then only the code and message.
 */
package com.yz.yzoa.listener;

import io.reactivex.disposables.Disposable;

/**
 * 接口结果：code + 提示信息
 */
public interface ApiSerivceStringListener {
    void onSubscribe(Disposable d);

    void onResult(int code, String message);
}
