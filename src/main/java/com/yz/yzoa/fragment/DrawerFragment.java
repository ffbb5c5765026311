package com.yz.yzoa.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.PushMessageJcContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉：显示收到的推送通知
 */
public class DrawerFragment extends BaseFragment {
    private BaseQuickAdapter<PushMessageJcContentBean, BaseViewHolder> adapter;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    public void initViews() {
        try {
            RecyclerView recyclerView = rootView.findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BaseQuickAdapter<PushMessageJcContentBean, BaseViewHolder>(R.layout.item_drawer_notification, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder holder, PushMessageJcContentBean item) {
                    holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
                    holder.setText(R.id.tv_content, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                    holder.setGone(R.id.tv_content, TextUtils.isEmpty(item.getContent()));
                }
            };
            adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false));
            recyclerView.setAdapter(adapter);
            showNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新读取通知列表（可在任意线程调用）
     */
    public void refresh() {
        if (handler != null) {
            handler.post(this::showNotifications);
        }
    }

    private void showNotifications() {
        try {
            if (adapter == null) {
                return;
            }
            List<PushMessageJcContentBean> list = MyApplicationLike.instance.getNotifyManager().getNotifications();
            adapter.setNewData(list != null ? new ArrayList<>(list) : new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showNotifications();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showNotifications();
    }
}
