/*
 * Callback that receives the menu item picked from the top-right popup.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.RightMenusBean;

/**
 * 右上角菜单选中
 */
public interface MenuPopupWindowResultListener {
    void onClick(RightMenusBean.MenusBean menu);
}
