package com.yz.yzoa.model;

/**
 * 弹窗显示位置信息（由PopupUtils根据锚点View和弹窗内容计算）
 */
public class PopupShowInfo {
    private int[] windowPos;        // 弹窗左上角在屏幕上的位置 {x, y}
    private boolean needShowTop;    // 锚点下方空间不够，弹窗显示在锚点上方
    private boolean needShowLeft;   // 锚点在屏幕左半边：与锚点左对齐向右展开；否则右对齐向左展开
    private int[] anchorLoc;        // 锚点View在屏幕上的位置 {x, y}
    private int anchorWidth;
    private int anchorHeight;
    private int contentViewWidth;   // 弹窗内容测量后的宽高
    private int contentViewHeight;

    public int[] getWindowPos() {
        return windowPos;
    }

    public void setWindowPos(int[] windowPos) {
        this.windowPos = windowPos;
    }

    public boolean isNeedShowTop() {
        return needShowTop;
    }

    public void setNeedShowTop(boolean needShowTop) {
        this.needShowTop = needShowTop;
    }

    public boolean isNeedShowLeft() {
        return needShowLeft;
    }

    public void setNeedShowLeft(boolean needShowLeft) {
        this.needShowLeft = needShowLeft;
    }

    public int[] getAnchorLoc() {
        return anchorLoc;
    }

    public void setAnchorLoc(int[] anchorLoc) {
        this.anchorLoc = anchorLoc;
    }

    public int getAnchorWidth() {
        return anchorWidth;
    }

    public void setAnchorWidth(int anchorWidth) {
        this.anchorWidth = anchorWidth;
    }

    public int getAnchorHeight() {
        return anchorHeight;
    }

    public void setAnchorHeight(int anchorHeight) {
        this.anchorHeight = anchorHeight;
    }

    public int getContentViewWidth() {
        return contentViewWidth;
    }

    public void setContentViewWidth(int contentViewWidth) {
        this.contentViewWidth = contentViewWidth;
    }

    public int getContentViewHeight() {
        return contentViewHeight;
    }

    public void setContentViewHeight(int contentViewHeight) {
        this.contentViewHeight = contentViewHeight;
    }
}
