package com.yz.yzoa.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yz.yzoa.R;
import com.yz.yzoa.adapter.MenuListAdapter;
import com.yz.yzoa.listener.MenuPopupWindowResultListener;
import com.yz.yzoa.model.PopupShowInfo;
import com.yz.yzoa.model.RightMenusBean;
import com.yz.yzoa.util.DrawableUtils;
import com.yz.yzoa.util.PopupUtils;

import java.util.List;

/**
 * 右上角菜单弹窗
 */
public class MenuPopupWindow extends PopupWindow {
    private View contentView;
    private AppCompatImageView triangleUpView, triangleDownView;
    private Context context;
    private View anchorView;// 弹窗锚点View
    private RightMenusBean menus;// 菜单数据
    private int offset;
    private MenuPopupWindowResultListener listener;

    public MenuPopupWindow(Context context, View anchorView, RightMenusBean menus, int offset, MenuPopupWindowResultListener listener) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.menus = menus;
        this.offset = offset;
        this.listener = listener;
        initView();
    }

    private void initView() {
        try {
            // With no menu data nothing is inflated and contentView stays null, so show() returns
            // without displaying anything.
            if (menus == null || menus.getMenus() == null) {
                return;
            }
            // getBackgroundColor() is used as a color resource id, not a color value. A missing id
            // throws before contentView is assigned, so show() later does nothing.
            int backgroundColor = context.getResources().getColor(menus.getBackgroundColor());
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_menu, null);
            triangleUpView = contentView.findViewById(R.id.triangle_up);
            triangleDownView = contentView.findViewById(R.id.triangle_down);

            /* 初始化RecyclerView */
            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            Drawable bgDrawable = context.getResources().getDrawable(R.drawable.bg_white_round_6);
            // The rounded background is tinted with the menu color.
            DrawableUtils.setTint(bgDrawable, backgroundColor);
            recyclerView.setBackground(bgDrawable);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            /* 初始化数据源 */
            MenuListAdapter menuListAdapter = new MenuListAdapter(context);
            menuListAdapter.setNewData(menus.getMenus()); // 更新数据源
            recyclerView.setAdapter(menuListAdapter);
            // The typed adapter is passed along so the click handler can read its data list
            // without casting from BaseQuickAdapter.
            menuListAdapter.setOnItemClickListener((adapter, view, position) -> onMenuItemClick(menuListAdapter, adapter, view, position));
            menuListAdapter.notifyDataSetChanged();

            setContentView(contentView);// 设置Content视图
            setWidth((int) context.getResources().getDimension(R.dimen.dp_120));  // 设置弹窗的宽度
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);  // 设置弹窗的高度
            // The transparent background leaves the tinted list and the triangle as the only
            // visible shapes.
            setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));  // 设置弹窗的背景
            setOutsideTouchable(true);  // 设置是否点击弹窗外隐藏自身
            // Focusable lets the popup take key events, such as Back, away from the window beneath
            // while it is shown.
            setFocusable(true);
        } catch (Resources.NotFoundException err) {
            err.printStackTrace();
        }
    }

    /**
     * 右上角菜单点击
     */
    private void onMenuItemClick(MenuListAdapter menuListAdapter, BaseQuickAdapter adapter, View view, int position) {
        if (menuListAdapter == null) {
            return;
        }
        try {
            List<RightMenusBean.MenusBean> menus = menuListAdapter.getData();
            // A position outside the current data is ignored and the popup stays open.
            if (menus != null && !menus.isEmpty() && position >= 0 && position < menus.size()) {
                RightMenusBean.MenusBean itemBean = menus.get(position);
                if (listener != null) {
                    listener.onClick(itemBean);
                }
                // The popup is dismissed only after the listener has run, so the listener sees it
                // still showing.
                dismiss();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void show() {
        try {
            if (anchorView == null || contentView == null) {
                return;
            }
            PopupShowInfo popupShowInfo = PopupUtils.getShowInfo(anchorView, contentView);
            if (popupShowInfo == null) {
                return;
            }
            int[] windowPos = popupShowInfo.getWindowPos();

            // 设置Triangle位置
            AppCompatImageView triangleImg = null;
            if (triangleUpView != null && triangleDownView != null) {
                // Above the anchor the down triangle is used, below it the up one. Exactly one of
                // the two stays visible.
                if (popupShowInfo.isNeedShowTop()) {
                    triangleImg = triangleDownView;
                    triangleUpView.setVisibility(View.GONE);
                } else {
                    triangleImg = triangleUpView;
                    triangleDownView.setVisibility(View.GONE);
                }

                if (triangleImg != null) {
                    triangleImg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleImg.getLayoutParams();
                    // The triangle is aligned to the left or right edge of the list and pushed in
                    // from that edge by offset pixels. For example, an offset of 20 puts it 20px
                    // inside the edge.
                    if (popupShowInfo.isNeedShowLeft()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.recycler_view);
                        layoutParams.leftMargin = offset;
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.recycler_view);
                        layoutParams.rightMargin = offset;
                    }
                    triangleImg.setLayoutParams(layoutParams);
                }
            }
            // windowPos holds x and y measured from the top-start corner.
            showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
