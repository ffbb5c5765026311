/*
 * Immutable request body for the message detail call, built from a MessageListBean's msgUrl,
 * callID and callType.
 */
package com.yz.yzoa.model;

/**
 * 获取消息详情参数
 */
public class GetMsgInfoParams {
    private String msgUrl;
    private String callID;
    private String callType;

    public GetMsgInfoParams(String msgUrl, String callID, String callType) {
        this.msgUrl = msgUrl;
        this.callID = callID;
        this.callType = callType;
    }
}
