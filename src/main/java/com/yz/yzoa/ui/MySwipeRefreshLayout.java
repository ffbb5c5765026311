/*
 * Pull-to-refresh container in the blue color scheme that gives up a gesture once it turns
 * horizontal, so children such as a list with swipe menus can handle sideways drags. Each
 * ACTION_DOWN records the start point and clears the flag, and later moves are measured from it.
 */
package com.yz.yzoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yz.yzoa.R;

/**
 * 下拉刷新：主题色；横向拖动（列表侧滑菜单）时不拦截
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX, startY;
    private boolean horizontalDrag;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.blue);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            horizontalDrag = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - startX);
            // The flag sticks until the next down: with a slop of 16, a move of dx 30 and dy 10
            // sets it, and later vertical movement in the same gesture no longer starts a refresh.
            horizontalDrag |= dx > touchSlop && dx > Math.abs(ev.getY() - startY);
            if (horizontalDrag) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
