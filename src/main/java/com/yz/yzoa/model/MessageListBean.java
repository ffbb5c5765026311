/*
 * One row of the message list from ApiService.getMessageList; msgId, msgReceiveId and readState
 * have setters, so a row can be changed in place, while the other fields are read-only after
 * parsing.
 */
package com.yz.yzoa.model;

/**
 * 消息列表项
 */
public class MessageListBean {
    private String msgId;
    /**
     * Id of this user's receipt of the message; ApiClient.markMessageRead and
     * DeleteMsgInfoParams.msgReceiveIds take this value, not msgId.
     */
    private String msgReceiveId;
    private String title;
    private String content;
    private String sendUserName;
    /**
     * A long, like GetMessListParams.lastSendTime and the sendTime argument of
     * ApiClient.markAllRead.
     */
    private long sendTime;
    private String readState;   // 1：已读 2：未读
    /**
     * msgUrl, callID and callType are the three values GetMsgInfoParams is built from.
     */
    private String msgUrl;
    private String callID;
    private String callType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgReceiveId() {
        return msgReceiveId;
    }

    public void setMsgReceiveId(String msgReceiveId) {
        this.msgReceiveId = msgReceiveId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getCallID() {
        return callID;
    }

    public String getCallType() {
        return callType;
    }
}
