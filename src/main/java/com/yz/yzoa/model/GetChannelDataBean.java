/*
 * One data item of a portal channel, filled by Gson from the channel data reply; it has only
 * getters, so items are read-only after parsing.
 */
package com.yz.yzoa.model;

/**
 * 门户栏目数据项。topic：统计/折线图模板中为数值，列表模板中为摘要；url：点击打开的页面；img：轮播图片地址
 */
public class GetChannelDataBean {
    private String title;
    private String topic;
    private String time;
    private String url;
    private String img;
    /**
     * An int, so it reads as zero when the server omits it.
     */
    private int unReadCount;

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public int getUnReadCount() {
        return unReadCount;
    }
}
