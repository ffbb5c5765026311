/*
 * Portal channel data callback with the result code, a status string and the channel list.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.GetChannelDataBean;

import java.util.List;

/**
 * 门户栏目数据结果
 */
public interface ApiSerivceGetChannelDataListener {
    void onResult(int code, String status, List<GetChannelDataBean> result);
}
