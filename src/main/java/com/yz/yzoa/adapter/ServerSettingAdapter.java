package com.yz.yzoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.listener.ServerSettingListItemListener;

import java.util.List;

/**
 * 历史服务器地址列表（ListView）：点击行选中该地址，点击删除图标删除该地址
 */
public class ServerSettingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * 与调用方共用同一个列表，调用方删除后notifyDataSetChanged即可刷新
     */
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
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_server_setting, parent, false);
            holder = new ViewHolder();
            holder.tvUrl = convertView.findViewById(R.id.tv_server_url);
            holder.ivDelete = convertView.findViewById(R.id.iv_server_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.tvUrl.setText(getItem(position));
            convertView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClickListener(position);
                }
            });
            holder.ivDelete.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemDeleteListener(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvUrl;
        ImageView ivDelete;
    }
}
