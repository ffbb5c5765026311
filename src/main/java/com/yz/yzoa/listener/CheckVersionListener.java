/*
 * Version check callback; a null argument means no newer version.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.GetMobileTypeVersionBean;

/**
 * 版本检查结果：有更新版本时为该版本，否则为 null
 */
public interface CheckVersionListener {
    void onResult(GetMobileTypeVersionBean newerOrNull);
}
