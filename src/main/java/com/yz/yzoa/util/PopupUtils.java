package com.yz.yzoa.util;

import android.content.Context;
import android.view.View;

import com.yz.yzoa.model.PopupShowInfo;

/**
 * 弹窗位置计算工具
 */
public class PopupUtils {

    private PopupUtils() {
    }

    /**
     * 计算弹窗相对锚点的显示位置：
     * 锚点下方放不下内容时显示在锚点上方(needShowTop)，否则显示在下方；
     * 锚点中心在屏幕左半边时弹窗与锚点左边对齐(needShowLeft)，否则与锚点右边对齐。
     * 例如屏幕1080x1920，锚点在(900,100)、大小100x60，内容300x400：
     * 下方空间1920-160=1760足够，needShowTop=false；锚点中心950在右半边，needShowLeft=false；
     * windowPos = {900+100-300, 100+60} = {700, 160}。
     */
    public static PopupShowInfo getShowInfo(View anchor, View content) {
        PopupShowInfo info = getAnchorInfo(anchor, content);
        if (info == null) {
            return null;
        }
        try {
            Context context = anchor.getContext();
            int screenHeight = ScreenUtils.getScreenHeight(context);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int[] anchorLoc = info.getAnchorLoc();
            int contentWidth = info.getContentViewWidth();
            int contentHeight = info.getContentViewHeight();

            // 锚点下方剩余空间不够放下内容时显示在上方
            boolean needShowTop = screenHeight - anchorLoc[1] - info.getAnchorHeight() < contentHeight;
            // 锚点中心在屏幕左半边
            boolean needShowLeft = anchorLoc[0] + info.getAnchorWidth() / 2 < screenWidth / 2;

            int x = needShowLeft ? anchorLoc[0] : anchorLoc[0] + info.getAnchorWidth() - contentWidth;
            int y = needShowTop ? anchorLoc[1] - contentHeight : anchorLoc[1] + info.getAnchorHeight();
            // 不超出屏幕左右边界
            x = Math.max(0, Math.min(x, screenWidth - contentWidth));
            y = Math.max(0, y);

            info.setNeedShowTop(needShowTop);
            info.setNeedShowLeft(needShowLeft);
            info.setWindowPos(new int[]{x, y});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * 只测量内容、取锚点在屏幕上的位置与大小，弹窗位置为紧贴锚点下方、与锚点水平居中。
     */
    public static PopupShowInfo getAnchorInfo(View anchor, View content) {
        if (anchor == null || content == null) {
            return null;
        }
        try {
            // 测量弹窗内容
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(spec, spec);
            int contentWidth = content.getMeasuredWidth();
            int contentHeight = content.getMeasuredHeight();

            // 锚点位置与大小
            int[] anchorLoc = new int[2];
            anchor.getLocationOnScreen(anchorLoc);
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();

            int screenWidth = ScreenUtils.getScreenWidth(anchor.getContext());

            PopupShowInfo info = new PopupShowInfo();
            info.setAnchorLoc(anchorLoc);
            info.setAnchorWidth(anchorWidth);
            info.setAnchorHeight(anchorHeight);
            info.setContentViewWidth(contentWidth);
            info.setContentViewHeight(contentHeight);
            info.setNeedShowTop(false);
            info.setNeedShowLeft(anchorLoc[0] + anchorWidth / 2 < screenWidth / 2);
            info.setWindowPos(new int[]{anchorLoc[0] + anchorWidth / 2 - contentWidth / 2, anchorLoc[1] + anchorHeight});
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
