/*
 * Meeting list item that is Serializable and mutable through its setters; id and fileId can only
 * be written, while the other fields also have getters.
 */
package com.yz.yzoa.model;

import java.io.Serializable;

/**
 * 会议列表项
 */
public class MeetingItemBean implements Serializable {
    private String id;
    private String name;
    private String content;
    private String fileId;
    private String fileUrl;
    /**
     * Send time as a long, the same type MessageListBean uses for sendTime.
     */
    private long sendTime;
    private String readState;   // 1：已读 2：未读

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getReadState() {
        return readState;
    }

    /**
     * Takes the string codes from the field comment; any other value is stored as given, with no
     * check.
     */
    public void setReadState(String readState) {
        this.readState = readState;
    }
}
