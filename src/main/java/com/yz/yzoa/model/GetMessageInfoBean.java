/*
 * Message detail parsed from the server and Serializable; callId is the only field that client
 * code can set after parsing.
 */
package com.yz.yzoa.model;

import java.io.Serializable;

/**
 * 消息详情：phoneMsgUrl 为手机端打开的页面地址（相对 baseUrl 或完整地址）
 */
public class GetMessageInfoBean implements Serializable {
    private String phoneMsgUrl;
    private String busType;
    private String callId;

    public String getPhoneMsgUrl() {
        return phoneMsgUrl;
    }

    public String getBusType() {
        return busType;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
