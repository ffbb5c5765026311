/*
 * Generic API callback: first the subscription, then the code, message and typed data.
 */
package com.yz.yzoa.listener;

import io.reactivex.disposables.Disposable;

/**
 * 接口结果：code + 提示信息 + 数据
 */
public interface ApiSerivceDataListener<T> {
    void onSubscribe(Disposable d);

    void onResult(int code, String message, T data);
}
