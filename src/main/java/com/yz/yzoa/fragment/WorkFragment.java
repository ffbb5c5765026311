/*
 * Work tab page that shows the server's portal channels. initView wires the channel view's item
 * clicks to openUrl and routes its expired-login signal into the shared tokenExpired flag.
 * onLazyLoad loads with a loading dialog, and onUpdate reloads silently; both go through loadData.
 * The lifecycle callbacks pass resume, stop and destroy on to WorkLinearView, so initView must
 * have set workLinearView before any of them run.
 */
package com.yz.yzoa.fragment;

import com.yz.yzoa.R;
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
 * 工作台：按服务器上的门户配置显示各个栏目，首次可见时加载，更新时重新加载
 */
public class WorkFragment extends BaseMenuFragment {
    /**
     * Found in initView; the lifecycle overrides call it without a null check.
     */
    private WorkLinearView workLinearView;
    // 多个栏目同时返回401时只重新登录一次
    private boolean tokenExpired = false;

    @Override
    public void initView() {
        try {
            WebViewFragment.initMenuToolbar(this, R.string.title_work);
            workLinearView = rootView.findViewById(R.id.work_linear_view);
            workLinearView.setHandler(handler);
            workLinearView.setWorkNewTwoListener(new WorkNewTwoListener() {
                @Override
                public void onItemClickListener(GetChannelDataBean bean) {
                    // The channel's URL goes through ColorUtils.getFullUrl before opening; the
                    // string resource is the message shown if it cannot be opened.
                    baseActivity.openUrl(ColorUtils.getFullUrl(bean.getUrl()), getString(R.string.text_url_fail));
                }

                @Override
                public void tokenExpired() {
                    onTokenExpired();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLazyLoad() {
        // Only the first load shows the loading dialog; onUpdate passes false.
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        workLinearView.onResumeView();
    }

    @Override
    public void onStop() {
        super.onStop();
        workLinearView.onStopView();
    }

    @Override
    public void onDestroyView() {
        workLinearView.onDestroyView();
        super.onDestroyView();
    }

    /**
     * showLoading decides whether a dialog appears during the portal request; hideLoading is
     * called on every result either way.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading(getString(R.string.loading_get_portal));
        }
        ApiClient.getMyPortal(new ApiSerivceDataListener<List<GetMyPortalBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the subscription in the inherited disposable field.
                disposable = d;
            }

            @Override
            public void onResult(int code, String message, List<GetMyPortalBean> data) {
                hideLoading();
                try {
                    // The response can arrive after the view is destroyed; returning here keeps
                    // the dead view and its child fragments untouched.
                    if (getView() == null) {
                        return;
                    }
                    // A 401 skips both the update and the empty view, and the page waits for the
                    // re-login.
                    if (code == 401) {
                        onTokenExpired();
                        return;
                    }
                    if (code == 0) {
                        // A successful load clears the flag, so a later 401 can trigger another
                        // re-login.
                        tokenExpired = false;
                        // A null list becomes an empty list, so updateView always gets a list.
                        workLinearView.updateView(getChildFragmentManager(), getViewLifecycleOwner(), data != null ? data : new ArrayList<>());
                    } else {
                        ToastUtils.show(message);
                    }
                    // 没有任何栏目时显示空页面
                    workLinearView.addEmptyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onTokenExpired() {
        // The first 401 from any source calls reLogin; later ones are ignored until a code 0
        // result resets the flag.
        if (!tokenExpired) {
            tokenExpired = true;
            baseActivity.reLogin();
        }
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
