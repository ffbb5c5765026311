/*
 * Server address list row callbacks; each one gives the row position.
 */
package com.yz.yzoa.listener;

/**
 * 服务器地址列表项：点击与删除
 */
public interface ServerSettingListItemListener {
    void onItemClickListener(int position);

    void onItemDeleteListener(int position);
}
