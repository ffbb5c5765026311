/*
 * Shows a list of server address strings, with a selectable row and a delete icon in each row. The
 * adapter keeps the list reference it is given rather than a copy, so changes the caller makes
 * appear on the next redraw. Row taps and delete-icon taps are both reported to the item listener
 * by row position.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.listener.ServerSettingListItemListener;

import java.util.List;

/**
 * 历史服务器地址（与调用方共用同一个列表）：点击行选中该地址，点击删除图标删除该地址
 */
public class ServerSettingAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;
    private ServerSettingListItemListener itemListener;

    public ServerSettingAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemListener(ServerSettingListItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered. Its text and both click listeners are
        // reassigned on every bind, so a reused row reports its current position rather than the
        // one it was first inflated for.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_server_setting, parent, false);
        ((TextView) view.findViewById(R.id.tv_server_url)).setText(list.get(position));
        // Both lambdas capture the position at bind time, so the listener receives an index into
        // the shared list.
        view.setOnClickListener(v -> itemListener.onItemClickListener(position));
        view.findViewById(R.id.iv_server_delete).setOnClickListener(v -> itemListener.onItemDeleteListener(position));
        return view;
    }
}
