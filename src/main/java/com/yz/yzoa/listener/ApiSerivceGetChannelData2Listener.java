/*
 * Callback that receives a channel data list, with no status code.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.GetChannelDataBean;

import java.util.List;

/**
 * 栏目数据（已取得的列表）
 */
public interface ApiSerivceGetChannelData2Listener {
    void onResult(List<GetChannelDataBean> channelList);
}
