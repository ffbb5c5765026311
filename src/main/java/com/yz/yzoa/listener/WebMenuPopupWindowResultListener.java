/*
 * Callback that receives the clickAction string of a web shortcut menu item.
 */
package com.yz.yzoa.listener;

/**
 * 网页快捷菜单选中，返回要执行的 clickAction
 */
public interface WebMenuPopupWindowResultListener {
    void onClick(String clickAction);
}
