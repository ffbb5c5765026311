package com.yz.yzoa.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.listener.ApiSerivceDataListener;
import com.yz.yzoa.listener.WorkNewTwoListener;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.model.GetMyPortalBean;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.ui.WorkLinearView;
import com.yz.yzoa.util.ColorUtils;
import com.yz.yzoa.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 工作台界面：按门户配置显示各个栏目
 */
public class WorkFragment extends BaseMenuFragment {
    private WorkLinearView workLinearView;
    private boolean loaded = false;
    private boolean hidden = true;
    /**
     * 多个栏目同时返回401时只重新登录一次
     */
    private boolean tokenExpired = false;

    @Override
    public void initView() {
        try {
            menuIconView = rootView.findViewById(R.id.toolbar_left_iv);
            menuIconView.setImageResource(R.drawable.icon_menu_black);
            unreadTextView = rootView.findViewById(R.id.toolbar_left_tv_read);
            ((TextView) rootView.findViewById(R.id.toolbar_title_tv)).setText(R.string.title_work);
            rootView.findViewById(R.id.toolbar_right_iv).setVisibility(View.GONE);
            themeStyle = 1;
            setUnreadCount(unreadCount);

            workLinearView = rootView.findViewById(R.id.work_linear_view);
            workLinearView.setHandler(handler);
            workLinearView.setWorkNewTwoListener(new WorkNewTwoListener() {
                @Override
                public void onItemClickListener(GetChannelDataBean bean) {
                    openItem(bean);
                }

                @Override
                public void tokenExpired() {
                    handler.post(() -> onTokenExpired());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> {
            try {
                MyApplicationLike.instance.getNotifyManager().showMenu(true);
            } catch (Exception err) {
                err.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
        if (workLinearView != null) {
            workLinearView.onResumeView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        loadIfVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (workLinearView != null) {
            workLinearView.onStopView();
        }
    }

    @Override
    public void onDestroyView() {
        if (workLinearView != null) {
            workLinearView.onDestroyView();
        }
        super.onDestroyView();
    }

    private void loadIfVisible() {
        if (!loaded && !hidden) {
            loadData(true);
            loaded = true;
        }
    }

    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading(getString(R.string.loading_get_portal));
        }
        ApiClient.getMyPortal(new ApiSerivceDataListener<List<GetMyPortalBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onResult(int code, String message, List<GetMyPortalBean> data) {
                hideLoading();
                handler.post(() -> showPortal(code, message, data));
            }
        });
    }

    private void showPortal(int code, String message, List<GetMyPortalBean> data) {
        try {
            if (workLinearView == null || getView() == null) {
                return;
            }
            if (code == 0) {
                tokenExpired = false;
                workLinearView.setHandler(handler);
                workLinearView.updateView(getChildFragmentManager(), getViewLifecycleOwner(), data != null ? data : new ArrayList<>());
            } else if (code == 401) {
                onTokenExpired();
                return;
            } else {
                ToastUtils.show(message);
            }
            // 没有任何栏目时显示空页面
            workLinearView.addEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openItem(GetChannelDataBean bean) {
        try {
            if (bean == null) {
                return;
            }
            String url = ColorUtils.getFullUrl(bean.getUrl());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewCommonActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTokenExpired() {
        if (tokenExpired || baseActivity == null) {
            return;
        }
        tokenExpired = true;
        baseActivity.reLogin();
    }

    @Override
    public void onUpdate(Object obj) {
        loadData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    public boolean isHideWhenEmpty() {
        return true;
    }

    @Override
    public String getPageTag() {
        return "WORK";
    }
}
