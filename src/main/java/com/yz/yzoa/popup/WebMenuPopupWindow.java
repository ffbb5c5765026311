package com.yz.yzoa.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yz.yzoa.R;
import com.yz.yzoa.adapter.WebMenuListAdapter;
import com.yz.yzoa.listener.WebMenuPopupWindowResultListener;
import com.yz.yzoa.model.PopupShowInfo;
import com.yz.yzoa.model.UpdateNavBarStyleBean;
import com.yz.yzoa.util.ColorUtils;
import com.yz.yzoa.util.DrawableUtils;
import com.yz.yzoa.util.PopupUtils;

import java.util.List;

/**
 * WebView右上角快捷菜单
 */
public class WebMenuPopupWindow extends PopupWindow {
    private UpdateNavBarStyleBean.RightMenusBean menu;// 菜单数据
    private Context context;
    private View anchorView;// 弹窗锚点View
    private View contentView;
    private WebMenuPopupWindowResultListener listener;

    public WebMenuPopupWindow(Context context, View anchorView, UpdateNavBarStyleBean.RightMenusBean menu, WebMenuPopupWindowResultListener listener) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.menu = menu;
        this.listener = listener;
        initView();
    }

    private void initView() {
        try {
            if (menu == null || menu.getMenus() == null) {
                return;
            }

            // The menu color string is parsed, with R.color.bg_color passed as the fallback. The
            // triangle and the list share this color so they read as one shape.
            int menuBgColor = ColorUtils.parseColor(menu.getBackgroundColor(), context.getResources().getColor(R.color.bg_color));
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_web_menu, null);
            /* 设置顶部Triangle颜色 */
            AppCompatImageView triangleUp = contentView.findViewById(R.id.triangle_up);
            Drawable triangleUpDrawable = context.getResources().getDrawable(R.drawable.ic_triangle_up);
            DrawableUtils.setTint(triangleUpDrawable, menuBgColor);
            triangleUp.setImageDrawable(triangleUpDrawable);

            /* 初始化RecyclerView */
            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
            Drawable bgDrawable = context.getResources().getDrawable(R.drawable.bg_white_round_6);
            DrawableUtils.setTint(bgDrawable, menuBgColor);
            recyclerView.setBackground(bgDrawable);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            /* 初始化数据源 */
            WebMenuListAdapter menuListAdapter = new WebMenuListAdapter(context);
            /* 设置空数据布局 */
            View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null, false);
            // The empty view takes the list's place when the menu list has no items.
            menuListAdapter.setEmptyView(emptyView);

            /* 初始化数据 */
            menuListAdapter.setNewData(menu.getMenus()); // 更新数据源
            recyclerView.setAdapter(menuListAdapter);
            menuListAdapter.setOnItemClickListener((adapter, view, position) -> onMenuItemClick(menuListAdapter, adapter, view, position));
            menuListAdapter.notifyDataSetChanged();

            setContentView(contentView);// 设置Content视图
            setWidth((int) context.getResources().getDimension(R.dimen.dp_110));  // 设置弹窗的宽度
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);  // 设置弹窗的高度
            setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));  // 设置弹窗的背景
            setOutsideTouchable(true);  // 设置是否点击弹窗外隐藏自身
            setFocusable(true);
        } catch (Resources.NotFoundException err) {
            err.printStackTrace();
        }
    }

    /**
     * WebView定制导航栏样式 -> 右上角快捷菜单点击
     */
    private void onMenuItemClick(WebMenuListAdapter menuListAdapter, BaseQuickAdapter adapter, View view, int position) {
        if (menuListAdapter == null) {
            return;
        }
        try {
            List<UpdateNavBarStyleBean.MenusBean> menus = menuListAdapter.getData();
            if (menus != null && !menus.isEmpty() && position >= 0 && position < menus.size()) {
                UpdateNavBarStyleBean.MenusBean itemBean = menus.get(position);
                // Items with an empty clickAction are ignored and leave the popup open.
                if (itemBean != null && !TextUtils.isEmpty(itemBean.getClickAction())) {
                    if (listener != null) {
                        listener.onClick(itemBean.getClickAction());
                    }
                    dismiss();
                }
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

            // Only the anchor location and size from this info decide where the popup goes.
            PopupShowInfo popupShowInfo = PopupUtils.getAnchorInfo(anchorView, contentView);
            if (popupShowInfo == null) {
                return;
            }

            /* 锚点View信息 */
            int[] anchorLoc = popupShowInfo.getAnchorLoc();
            int anchorWidth = popupShowInfo.getAnchorWidth();
            int anchorHeight = popupShowInfo.getAnchorHeight();

            // This centers the popup under the anchor, because dp_55 is half of the dp_110 width.
            // For example, with the anchor at x=900, width 100 and dp_55=150px, left = 900 + 50 -
            // 150 = 800.
            int left = anchorLoc[0] + anchorWidth / 2 - (int) context.getResources().getDimension(R.dimen.dp_55);
            // The popup's top edge sits on the anchor's bottom edge.
            int top = anchorLoc[1] + anchorHeight;
            // NO_GRAVITY makes left and top plain offsets from the top-left corner.
            showAtLocation(anchorView, Gravity.NO_GRAVITY, left, top);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
