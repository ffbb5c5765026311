/*
 * Message list API callback with the result code, the message and the list.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.MessageListBean;

import java.util.List;

/**
 * 消息列表结果
 */
public interface ApiSerivceGetMessageListListener {
    void onResult(int code, String message, List<MessageListBean> list);
}
