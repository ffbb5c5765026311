/*
 * Shows a pull-to-refresh list of meeting items whose data is built in code rather than fetched.
 * Each load clears `meetingList`, fills it with ten generated items and posts it through the
 * inherited `handler` into the adapter. The first load runs once, when the fragment is both
 * resumed and shown; `onLazyLoad` also calls `loadData`. Tapping a row marks it read, opens
 * `MeetingActivity` with the item as an extra, and redraws that row.
 */
package com.yz.yzoa.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yz.yzoa.R;
import com.yz.yzoa.activity.MeetingActivity;
import com.yz.yzoa.adapter.MeetingListAdapter;
import com.yz.yzoa.model.MeetingItemBean;
import com.yz.yzoa.ui.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议页面
 */
public class MeetingListFragment extends BaseFragment {

    private MySwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private MeetingListAdapter adapter;

    /**
     * Set to true after the first visible load, so later resumes or shows do not reload; after
     * that, only a pull refresh reloads.
     */
    private boolean hasLoaded = false;
    /**
     * Starts as true, so `onResume` alone does not load; a call to `onHiddenChanged(false)` must
     * clear it first.
     */
    private boolean hidden = true;

    private List<MeetingItemBean> meetingList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_meeting;
    }

    @Override
    public void initViews() {
        //屏蔽返回按钮
        rootView.findViewById(R.id.toolbar_left_layout).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.toolbar_title_tv)).setText(R.string.meeting);
        //右侧的 全部已读设置为隐藏
        rootView.findViewById(R.id.toolbar_right_iv).setVisibility(View.GONE);

        refreshLayout = rootView.findViewById(R.id.layout_srl);
        recyclerView = rootView.findViewById(R.id.mRecyclerView);
        adapter = new MeetingListAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        // A pull gesture jumps to the top before reloading, so the replaced list is shown from its
        // first row.
        refreshLayout.setOnRefreshListener(this::scrollToTopAndRefresh);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void scrollToTopAndRefresh() {
        try{
            recyclerView.scrollToPosition(0);
            loadData(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLazyLoad() {
        loadData(true);
    }


    @Override
    public void onResume() {//界面可见的时候调用
        super.onResume();
        checkLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//界面显示或隐藏时调用
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        checkLoad();
    }

    private void checkLoad(){
        // Both conditions must hold: the data has not been loaded yet and the fragment is
        // currently shown.
        if (!hasLoaded && !hidden) {
            loadData(true);
            hasLoaded = true;
        }
    }

    public void loadData(boolean showDialog) {
        // The list is rebuilt before posting, so the adapter always receives the freshly filled
        // `meetingList`.
        createMockData();
        postData(meetingList);

    }

    /**
     * 生成模拟的会议列表数据
     */
    private void createMockData(){
        // Clearing first makes each reload replace the items instead of appending, so the list
        // stays at ten entries.
        meetingList.clear();
        for(int i=0; i<10; i++){
            MeetingItemBean item = new MeetingItemBean();
            item.setId("4028b8817760e9f9017760f35bad0016");
            item.setName("示例会议-"+(i+1));
            item.setContent("会议进行中");

            item.setFileId("4028b8817760e9f9017760f35bad0016");
            // Send times step by 100000 ms: i=0 gives 1614572392927 and i=9 gives 1615472392927.
            item.setSendTime(i*100000+1614572392927L);

            //readState status: 消息的读取状态 readState==1 : 已经读取过。 readState==2 : 未读。
            item.setReadState(i%2==0?"2":"1");
            item.setFileUrl("http://203.0.113.11:8888/yz8/download/download.action?attachmentId=C9425B6C536000014F2D95006D69AC80&fileName=示例政务办公平台-用户手册-督办任务v1.0.docx");
            meetingList.add(item);

        }
    }

    private void postData(List<MeetingItemBean> list) {
        // The update is posted through the inherited handler rather than applied directly, so it
        // runs as a later message on that handler's thread.
        handler.post(() -> showData(list));
    }

    private void showData(List list) {
        try {
            // Stops the spinner even when the load did not come from a pull gesture.
            refreshLayout.setRefreshing(false);
            if(adapter != null){
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            MeetingItemBean item = (MeetingItemBean) adapter.getData().get(position);
            if (item == null) {
                return;
            }
            //点击后更新为已读状态。
            item.setReadState("1");
            Intent intent = new Intent(activity, MeetingActivity.class);
            intent.putExtra("meetingItemBean",item);
            startActivity(intent);
            if(adapter != null){
                adapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
