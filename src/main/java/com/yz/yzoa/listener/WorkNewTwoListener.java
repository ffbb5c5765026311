/*
 * Work page callbacks for a channel item click and an expired login.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台：栏目项点击与登录失效
 */
public interface WorkNewTwoListener {
    void onItemClickListener(GetChannelDataBean bean);

    void tokenExpired();
}
