/*
 * Immutable paging request sent as the message list POST body; lastSendTime marks where the next
 * page starts.
 */
package com.yz.yzoa.model;

/**
 * 消息列表分页参数。pageIndex -1：第一页；1：早于 lastSendTime 的下一页
 */
public class GetMessListParams {
    private String appUid;
    private long lastSendTime;
    private int pageIndex;
    private int pageSize;

    public GetMessListParams(String appUid, long lastSendTime, int pageIndex, int pageSize) {
        this.appUid = appUid;
        this.lastSendTime = lastSendTime;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
