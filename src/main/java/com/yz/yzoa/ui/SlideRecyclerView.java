package com.yz.yzoa.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持左滑显示菜单的RecyclerView。
 * 行布局为横向LinearLayout：第一个子View是内容（宽度match_parent），最后一个子View是固定宽度的菜单，
 * 菜单在屏幕外，左滑时把整行向左滚动菜单的宽度即可露出菜单。
 * 同一时间只有一行处于打开状态；有打开的行时，按下其它位置会先关闭它。
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * 松手时速度超过该值(px/s)直接打开或关闭
     */
    private static final int SNAP_VELOCITY = 600;

    private final int touchSlop;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * 当前正在滑动或打开的行
     */
    private ViewGroup flingView;
    /**
     * 当前行菜单的宽度
     */
    private int menuWidth;

    private float firstX, firstY, lastX;
    /**
     * 本次手势是否为横向滑动
     */
    private boolean isSlide;

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // 被回收的行恢复为关闭状态，避免复用时带着打开的菜单显示别的数据
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (view == flingView) {
                    scroller.forceFinished(true);
                    view.scrollTo(0, 0);
                    flingView = null;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        obtainVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                firstX = lastX = x;
                firstY = y;
                isSlide = false;
                View touched = findChildViewUnder(x, y);
                // 有打开的菜单：按在它的菜单上交给菜单处理，按在别处则关闭菜单并吃掉本次手势
                if (flingView != null && flingView.getScrollX() != 0) {
                    if (touched == flingView && isInMenu(flingView, x, y)) {
                        return super.onInterceptTouchEvent(e);
                    }
                    closeMenu();
                    return true;
                }
                flingView = touched instanceof ViewGroup ? (ViewGroup) touched : null;
                menuWidth = getMenuWidth(flingView);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - firstX;
                float dy = y - firstY;
                // 横向移动明显大于纵向，且当前行有菜单时，开始侧滑
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isSlide = true;
                    lastX = x;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isSlide && flingView != null) {
            obtainVelocity(e);
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (lastX - x);
                    int target = Math.max(0, Math.min(menuWidth, flingView.getScrollX() + dx));
                    flingView.scrollTo(target, 0);
                    lastX = x;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float velocity = 0;
                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                    }
                    int scrollX = flingView.getScrollX();
                    boolean open;
                    if (velocity < -SNAP_VELOCITY) {
                        open = true;
                    } else if (velocity > SNAP_VELOCITY) {
                        open = false;
                    } else {
                        open = scrollX >= menuWidth / 2;
                    }
                    int finalX = open ? menuWidth : 0;
                    scroller.startScroll(scrollX, 0, finalX - scrollX, 0, 200);
                    invalidate();
                    isSlide = false;
                    releaseVelocity();
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (flingView != null) {
                flingView.scrollTo(scroller.getCurrX(), 0);
            }
            invalidate();
        }
    }

    /**
     * 关闭当前打开的菜单
     */
    public void closeMenu() {
        try {
            scroller.forceFinished(true);
            if (flingView != null && flingView.getScrollX() != 0) {
                flingView.scrollTo(0, 0);
            }
            isSlide = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 行的菜单宽度：行是ViewGroup、至少两个子View、最后一个子View可见且宽度固定时，取它的宽度；否则为0（不可侧滑）
     */
    private int getMenuWidth(ViewGroup itemView) {
        if (itemView == null || itemView.getChildCount() < 2) {
            return 0;
        }
        View menu = itemView.getChildAt(itemView.getChildCount() - 1);
        ViewGroup.LayoutParams params = menu.getLayoutParams();
        if (menu.getVisibility() != View.VISIBLE || params == null || params.width <= 0) {
            return 0;
        }
        return menu.getWidth();
    }

    /**
     * 触点是否落在打开的行的菜单上
     */
    private boolean isInMenu(ViewGroup itemView, int x, int y) {
        Rect rect = new Rect();
        itemView.getHitRect(rect);
        return rect.contains(x, y) && x >= itemView.getRight() - itemView.getScrollX();
    }

    private void obtainVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
