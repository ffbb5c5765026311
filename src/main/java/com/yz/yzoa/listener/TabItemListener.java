/*
 * Callback that receives the index of the selected bottom tab.
 */
package com.yz.yzoa.listener;

/**
 * 底部Tab选中
 */
public interface TabItemListener {
    void onTabSelected(int index);
}
