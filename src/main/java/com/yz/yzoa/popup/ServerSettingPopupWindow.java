package com.yz.yzoa.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.yz.yzoa.R;
import com.yz.yzoa.adapter.ServerSettingAdapter;
import com.yz.yzoa.listener.ServerSettingListItemListener;
import com.yz.yzoa.listener.ServerSettingListResultListener;

import java.util.List;

/**
 * 环境切换PopupWindow
 */
public class ServerSettingPopupWindow extends PopupWindow {
    private List<String> list;
    private ServerSettingListResultListener resultListener;

    public ServerSettingPopupWindow(final Context context, final List<String> list, int width) {
        // The caller's list is kept by reference, so deletions below change that same list, which
        // is also returned by getList().
        this.list = list;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_ppw_list_server, null, false);

        // 数据源
        final ServerSettingAdapter adapter = new ServerSettingAdapter(context, list);
        adapter.setItemListener(new ServerSettingListItemListener() {// item某一项点击
            @Override
            public void onItemClickListener(int position) {
                if (resultListener != null) {
                    // The listener is told before the popup is dismissed.
                    resultListener.onResult(1, list != null ? list.get(position) : null); // 1：选中
                }
                dismiss();
            }

            @Override
            public void onItemDeleteListener(int position) {
                // A null list or an out-of-range position is ignored, with no callback.
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                String oldValue = list.get(position);
                // A delete keeps the popup open. The list shrinks in place, and the adapter is
                // refreshed before the listener receives code 0 with the removed value.
                list.remove(position);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (resultListener != null) {
                    resultListener.onResult(0, oldValue); // 0：删除
                }
            }
        });
        ListView listView = view.findViewById(R.id.lt_server_settting);
        listView.setDivider(null); // 去掉分割线
        listView.setAdapter(adapter);

        setContentView(view);// 设置Content视图
        setWidth(width);  // 设置弹窗的宽度
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);  // 设置弹窗的高度
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));  // 设置弹窗的背景
        setOutsideTouchable(true);  // 设置是否点击弹窗外隐藏自身
    }

    public List<String> getList() {
        return list;
    }

    public void setResultListener(ServerSettingListResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
