/*
 * A RecyclerView whose rows slide left to reveal a trailing menu. A down picks the row under the
 * finger and takes its last child as the menu. A clearly horizontal move past the slop makes
 * onInterceptTouchEvent claim the gesture, and onTouchEvent then scrolls that row and snaps it on
 * release. slideView outlives the gesture, so the next down can close a menu that is still open.
 */
package com.yz.yzoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑露出菜单的列表：行是横向布局，最后一个子View是屏幕外固定宽度的菜单，左滑整行露出它。
 * 同一时间只打开一行；有打开的行时，按在它的菜单以外的地方先关闭它
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private ViewGroup slideView;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(x, y);
            // The tap counts as outside the menu when it lands on another row or left of the
            // menu's visible edge, which is the row's right minus its scroll: with right 1000 and
            // scroll 200, any x below 800 closes the menu. Returning true takes the gesture from
            // the children, so the closing tap clicks nothing.
            if (slideView != null && slideView.getScrollX() != 0
                    && (touched != slideView || x < slideView.getRight() - slideView.getScrollX())) {
                closeMenu();
                return true;
            }
            slideView = touched instanceof ViewGroup ? (ViewGroup) touched : null;
            // A layout width above 0 rules out MATCH_PARENT (-1) and WRAP_CONTENT (-2); menuWidth
            // 0 keeps the move branch from ever sliding this row.
            View menu = slideView == null || slideView.getChildCount() < 2 ? null : slideView.getChildAt(slideView.getChildCount() - 1);
            // 最后一个子View宽度固定的行才能侧滑（空数据、加载更多的行不能）
            menuWidth = menu != null && menu.getLayoutParams().width > 0 ? menu.getWidth() : 0;
            downX = x;
            downY = y;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && menuWidth > 0
                && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
            sliding = true;
            lastX = x;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Scroll grows as the finger moves left and is clamped to 0..menuWidth: with a menu of
            // 200 and a scroll of 150, a finger 80 px further left gives 230, held at 200.
            slideView.scrollTo((int) Math.max(0, Math.min(menuWidth, slideView.getScrollX() + lastX - e.getX())), 0);
            lastX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // 松手时露出超过一半则打开，否则关闭
            slideView.scrollTo(slideView.getScrollX() >= menuWidth / 2 ? menuWidth : 0, 0);
            sliding = false;
        }
        return true;
    }

    public void closeMenu() {
        if (slideView != null) {
            slideView.scrollTo(0, 0);
        }
        sliding = false;
    }
}
