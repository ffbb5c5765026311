/*
 * Immutable placement result for a popup window, bundling the computed window position with the
 * anchor geometry and content width it was derived from.
 */
package com.yz.yzoa.model;

/**
 * 弹窗显示位置（PopupUtils计算）
 */
public class PopupShowInfo {
    /**
     * The arrays are stored and returned as the same reference, so a caller that changes one
     * changes this object too.
     */
    private final int[] windowPos;        // 弹窗左上角在屏幕上的位置
    private final boolean needShowTop;    // 显示在锚点上方
    private final boolean needShowLeft;   // 与锚点左边对齐
    private final int[] anchorLoc;        // 锚点在屏幕上的位置
    private final int anchorWidth;
    private final int anchorHeight;
    private final int contentViewWidth;

    public PopupShowInfo(int[] windowPos, boolean needShowTop, boolean needShowLeft, int[] anchorLoc,
                         int anchorWidth, int anchorHeight, int contentViewWidth) {
        this.windowPos = windowPos;
        this.needShowTop = needShowTop;
        this.needShowLeft = needShowLeft;
        this.anchorLoc = anchorLoc;
        this.anchorWidth = anchorWidth;
        this.anchorHeight = anchorHeight;
        this.contentViewWidth = contentViewWidth;
    }

    public int[] getWindowPos() {
        return windowPos;
    }

    /**
     * needShowTop and needShowLeft are independent, giving four placements: above or below the
     * anchor, left-aligned or not.
     */
    public boolean isNeedShowTop() {
        return needShowTop;
    }

    public boolean isNeedShowLeft() {
        return needShowLeft;
    }

    public int[] getAnchorLoc() {
        return anchorLoc;
    }

    public int getAnchorWidth() {
        return anchorWidth;
    }

    public int getAnchorHeight() {
        return anchorHeight;
    }

    public int getContentViewWidth() {
        return contentViewWidth;
    }
}
