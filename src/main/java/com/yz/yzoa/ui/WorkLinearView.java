/*
 * Builds a vertical dashboard from a list of portal descriptions. Each description becomes one
 * section, chosen by its template type: a plain list, a list switched by tabs, a two- or
 * four-column grid, an image banner or a line chart. updateView clears the layout and adds the
 * sections in list order; each section is attached at once with an empty placeholder and filled
 * when its channel data comes back. Requests start on the application thread pool, answers arrive
 * through listener callbacks, and view updates are posted through the handler given to setHandler,
 * so setHandler must come before updateView or section data is dropped. Tab sections share the map
 * cache, banners are kept for the lifecycle calls, and a 401 answer is reported to the
 * WorkNewTwoListener.
 */
package com.yz.yzoa.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.loper7.tab_expand.indicator.b_2;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.yz.yzoa.R;
import com.yz.yzoa.adapter.WorkBusinessGride2Adapter;
import com.yz.yzoa.adapter.WorkBusinessGrideAdapter;
import com.yz.yzoa.adapter.WorkBusinessLinear2Adapter;
import com.yz.yzoa.adapter.WorkBusinessLinearAdapter;
import com.yz.yzoa.adapter.WorkNewTwoTabAdapter;
import com.yz.yzoa.adapter.WorkBannerAdapter;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.chart.MyMarkerView;
import com.yz.yzoa.chart.XAxisValueFormatter;
import com.yz.yzoa.listener.ApiSerivceGetChannelData2Listener;
import com.yz.yzoa.listener.ApiSerivceGetChannelUnReadCountListener;
import com.yz.yzoa.listener.WorkNewTwoListener;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.model.GetMyPortalBean;
import com.yz.yzoa.model.MinMaxBean;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.util.ColorUtils;
import com.yz.yzoa.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler and listener fields are read from pool threads and request callbacks at the moment
 * an answer or tap arrives, not when the request starts.
 */
public class WorkLinearView extends LinearLayout {

    /**
     * Filled by updateView with one entry per imgTemplate section and emptied by clearView;
     * onResumeView, onStopView and onDestroyView walk it to start, stop and destroy each banner.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Tab data cache, keyed first by the portal position passed in from updateView and then by tab
     * position. A tab that already has an entry is served from here instead of being requested
     * again. It is read on pool threads too. clearView replaces it, so cached lists, and answers
     * still in flight, never reach a rebuild.
     */
    private Map<Integer, Map<Integer, List<GetChannelDataBean>>> map = new ConcurrentHashMap<>();
    /**
     * Adapter and chart updates are posted here, and Android views may only be changed on their UI
     * thread, so this has to be a handler on that thread. Callbacks read it when their answer
     * arrives and drop the answer if it is null, which is how onDestroyView stops late results.
     */
    protected Handler handler = null;
    /**
     * Receives the bean of any tapped list item or banner page, and the tokenExpired call for a
     * 401 answer; while it is null, taps and 401 answers go unreported.
     */
    protected WorkNewTwoListener workNewTwoListener = null;

    public WorkLinearView(Context context) {
        super(context);
    }

    public WorkLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WorkLinearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWorkNewTwoListener(WorkNewTwoListener workNewTwoListener) {
        this.workNewTwoListener = workNewTwoListener;
    }

    public void resetTabHeight(int height, int maxHeight, int minHeight) {
    }

    /**
     * Rebuilds the whole dashboard: a null list leaves the current sections untouched, otherwise
     * clearView removes them first. The loop position i, counted over the full list including
     * skipped entries, is passed to tab sections as their view id and as their key in map. An
     * exception that escapes a step lands in the outer catch and ends the loop, keeping only the
     * sections added before it.
     */
    public void updateView(FragmentManager fm, LifecycleOwner lifecycle,
                           List<GetMyPortalBean> dataList) {
        if (dataList == null) {
            return;
        }
        try {
            clearView();
            for (int i = 0; i < dataList.size(); i++) {
                GetMyPortalBean portalBean = dataList.get(i);
                // Entries without data sources produce no section, so a portal with a null or
                // empty dsList is simply absent from the dashboard.
                if (portalBean == null || portalBean.getDsList() == null || portalBean.getDsList().isEmpty())
                    continue;
                // A switch on a String throws if getTemptype returns null, and the outer catch
                // then ends the rebuild at this entry. A template type not listed below adds
                // nothing.
                switch (portalBean.getTemptype()) {
                    case "textTemplate":
                        // Two or more data sources become tabs, one per source; a single source
                        // becomes a plain list of that source.
                        if (portalBean.getDsList().size() > 1) {
                            addTabBusinessLayout(fm, portalBean, i);
                        } else {
                            addRecyclerViewLinearBusinessLayout(portalBean);
                        }
                        break;
                    case "textTemplate2":
                        // textTemplate2 and textTemplate1 share one builder and differ only in the
                        // flag handed to the adapter: false here, true for textTemplate1.
                        addRecyclerViewLinear2BusinessLayout(portalBean, false);
                        break;
                    case "textTemplate1":
                        addRecyclerViewLinear2BusinessLayout(portalBean, true);
                        break;
                    case "textTemplate3":
                        // Same choice as textTemplate, but the tab version also fetches unread
                        // counts for the tab titles.
                        if (portalBean.getDsList().size() > 1) {
                            addTabAndUnReadCountBusinessLayout(fm, portalBean, i);
                        } else {
                            addRecyclerViewLinearBusinessLayout(portalBean);
                        }
                        break;
                    case "statisticsTemplate2":
                        addRecyclerViewGride2BusinessLayout(portalBean.getDsList());
                        break;
                    case "statisticsTemplate":
                        addRecyclerViewGrideBusinessLayout(portalBean.getDsList());
                        break;
                    case "imgTemplate":
                        // The banner is kept so the lifecycle calls can start, stop and destroy
                        // it.
                        Banner banner = addBannerLayout(lifecycle, portalBean.getDsList());
                        banners.add(banner);
                        break;
                    // These three types are matched but add no section.
                    case "videoTemplate":
                        break;
                    case "lineTemplate":
                        addChartsBusinessLayout(portalBean);
                        break;
                    case "pieTemplate":
                        break;
                    case "columnTemplate":
                        break;
                }
            }
            // Asks for a new layout pass once all sections have been added.
            refreshView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single-list section showing the name and the items of the first data source only. updateView
     * calls it just when dsList has exactly one entry, which its non-empty check makes safe for
     * get(0).
     */
    public void addRecyclerViewLinearBusinessLayout(GetMyPortalBean portalBean) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_rv_linear, this, false);
            TextView tvName = linearView.findViewById(R.id.tv_name);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerViewLinearSpacesItemDecoration((int) getContext().getResources().getDimension(R.dimen.dp_5)));
            WorkBusinessLinearAdapter rvAdapter = new WorkBusinessLinearAdapter(getContext());
            // Inflated without a parent so the adapter can place it; the adapter shows it while
            // its data is empty, which covers both the wait for the answer and an empty answer.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            // position indexes rvAdapter's current data, so the listener gets the bean the user
            // tapped; an out-of-range position throws and is only printed.
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            tvName.setText(TextUtils.isEmpty(portalBean.getName()) ? "" : portalBean.getName());
            // Started from the pool, so the call into ApiClient does not run on the UI thread.
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(portalBean.getDsList().get(0), channelList -> {
                    // A null answer is ignored and the section keeps its empty placeholder.
                    if (channelList == null) {
                        return;
                    }
                    // Read once into a local so the null check and the post use the same value
                    // even if onDestroyView clears the field in between.
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            // setNewData replaces the adapter's list with the answer, and
                            // notifyDataSetChanged then redraws every row.
                            rvAdapter.setNewData(channelList);
                            rvAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            // Added before the data arrives, so sections appear in dataList order no matter which
            // answer returns first.
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as addRecyclerViewLinearBusinessLayout, but with WorkBusinessLinear2Adapter, no
     * row spacing, and showUnReadCount handed to the adapter: true for textTemplate1, false for
     * textTemplate2.
     */
    public void addRecyclerViewLinear2BusinessLayout(GetMyPortalBean portalBean, boolean showUnReadCount) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_rv_linear, this, false);
            TextView tvName = linearView.findViewById(R.id.tv_name);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            WorkBusinessLinear2Adapter rvAdapter = new WorkBusinessLinear2Adapter(getContext(), showUnReadCount);
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            tvName.setText(TextUtils.isEmpty(portalBean.getName()) ? "" : portalBean.getName());
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(portalBean.getDsList().get(0), channelList -> {
                    if (channelList == null) {
                        return;
                    }
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            rvAdapter.setNewData(channelList);
                            rvAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two-column grid of the first data source's items with dp_9 spacing between cells. It has no
     * name view and takes dsList directly, so updateView's non-empty check is what keeps
     * dsList.get(0) valid.
     */
    public void addRecyclerViewGrideBusinessLayout(List<GetMyPortalBean.DsListBean> dsList) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_rv_gride, this, false);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new RecyclerViewGrideSpacesItemDecoration(2, (int) getContext().getResources().getDimension(R.dimen.dp_9), false));
            WorkBusinessGrideAdapter rvAdapter = new WorkBusinessGrideAdapter(getContext());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(dsList.get(0), channelList -> {
                    if (channelList == null) {
                        return;
                    }
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            rvAdapter.setNewData(channelList);
                            rvAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Four-column grid of the first data source. Instead of an item decoration, the RecyclerView
     * itself gets equal top and bottom padding of 10 dp and a rounded white background.
     */
    public void addRecyclerViewGride2BusinessLayout(List<GetMyPortalBean.DsListBean> dsList) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_rv_gride, this, false);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            int padding = ScreenUtils.dp2px(getContext(), 10.0F);
            recyclerView.setPadding(0, padding, 0, padding);
            recyclerView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_white_round_6));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            WorkBusinessGride2Adapter rvAdapter = new WorkBusinessGride2Adapter(getContext());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(dsList.get(0), channelList -> {
                    if (channelList == null) {
                        return;
                    }
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            rvAdapter.setNewData(channelList);
                            rvAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Banner section of the first data source. The banner is returned at once so updateView can
     * track it, while its adapter and click listener are set only when the data arrives. If an
     * exception is thrown before addView, null is returned and no view is added.
     */
    public Banner addBannerLayout(LifecycleOwner lifecycle, List<GetMyPortalBean.DsListBean> dsList) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_banner, this, false);
            Banner banner = linearView.findViewById(R.id.banner);
            // Ties the banner to the lifecycle owner, in addition to the explicit start and stop
            // calls in onResumeView and onStopView.
            banner.addBannerLifecycleObserver(lifecycle);
            banner.setIndicator(new RectangleIndicator(getContext()));
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(dsList.get(0), channelList -> {
                    if (channelList == null) {
                        return;
                    }
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            // A new adapter is built from the answer because the banner has none
                            // until now.
                            WorkBannerAdapter rvAdapter = new WorkBannerAdapter(channelList);
                            banner.setAdapter(rvAdapter);
                            banner.setOnBannerListener((data, position) -> {
                                try {
                                    if (workNewTwoListener != null) {
                                        // The page bean is read back from the banner's adapter by
                                        // position and cast to GetChannelDataBean, the element
                                        // type of the list WorkBannerAdapter was built from.
                                        workNewTwoListener.onItemClickListener((GetChannelDataBean) banner.getAdapter().getData(position));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            addView(linearView);
            return banner;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Line chart of the first data source. Items with an empty title or topic are skipped. A kept
     * point's x is its position among the kept points, which is also the index of its title.
     */
    public void addChartsBusinessLayout(GetMyPortalBean portalBean) {
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_charts, this, false);
            TextView tvName = linearView.findViewById(R.id.tv_name);
            LineChart lineChart = linearView.findViewById(R.id.line_chart);
            // Static chart setup runs before any data exists, so the chart shows its no-data text
            // until the answer is set.
            initLineChartParams(lineChart);
            tvName.setText(TextUtils.isEmpty(portalBean.getName()) ? "" : portalBean.getName());
            // Points are built on the callback thread and only the finished lists are posted, so
            // the UI thread does no parsing.
            MyApplicationLike.instance.getThreadPool().execute(() -> {
                getTabDataFromServer(portalBean.getDsList().get(0), channelList -> {
                    if (channelList == null) {
                        return;
                    }
                    List<String> lineTitle = new ArrayList<>();
                    List<Entry> lineData = new ArrayList<>();
                    for (int j = 0; j < channelList.size(); j++) {
                        GetChannelDataBean channelDataBean = channelList.get(j);
                        // An item needs both a title for its x label and a topic for its y value;
                        // an item missing either is dropped without leaving a gap in x.
                        if (channelDataBean == null || TextUtils.isEmpty(channelDataBean.getTitle()) || TextUtils.isEmpty(channelDataBean.getTopic())) {
                            continue;
                        }
                        // x is lineData.size() before the add, so kept points get 0, 1, 2 and so
                        // on. For items (title "A", topic "3"), (title "", topic "5") and (title
                        // "C", topic "7"), the entries take x 0 from "3" and x 1 from "7", and
                        // lineTitle is ["A", "C"].
                        lineData.add(new Entry(lineData.size(), ColorUtils.parseValue(channelDataBean.getTopic())));
                        lineTitle.add(channelDataBean.getTitle());
                    }
                    Handler handler = this.handler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(() -> {
                        try {
                            // Axes and marker are set up from lineTitle before setData, so labels
                            // and marker text use the same list the entries were numbered against.
                            initXYChartParams(lineChart, lineTitle, lineData);
                            lineChart.setData(setLineData(getContext(), lineChart, lineData));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                });
            });
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tab section: one tab per data source, with the list below showing the selected tab's items.
     * index serves as this section's view id and tag and as its key in map, so each tab section
     * keeps its own tab cache.
     */
    public void addTabBusinessLayout(FragmentManager fragmentManager, GetMyPortalBean portalBean, int index) {
        if (portalBean == null) {
            return;
        }
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_tab, this, false);
            TextView tvName = linearView.findViewById(R.id.tv_name);
            TabLayout tabLayout = linearView.findViewById(R.id.tab_layout);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            WorkNewTwoTabAdapter rvAdapter = new WorkNewTwoTabAdapter(getContext());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            // initTabLayout selects tab 0, which starts that tab's fetch right away; the list is
            // updated later through handler.
            initTabLayout(tabLayout, rvAdapter, portalBean, index);
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            tvName.setText(TextUtils.isEmpty(portalBean.getName()) ? "" : portalBean.getName());
            linearView.setId(index);
            linearView.setTag(index);
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Variant of addTabBusinessLayout that uses WorkBusinessLinearAdapter with dp_5 row spacing
     * and, once the tabs exist, rewrites the tab titles with unread counts.
     */
    public void addTabAndUnReadCountBusinessLayout(FragmentManager fragmentManager, GetMyPortalBean portalBean, int index) {
        if (portalBean == null) {
            return;
        }
        try {
            View linearView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_tab, this, false);
            TextView tvName = linearView.findViewById(R.id.tv_name);
            TabLayout tabLayout = linearView.findViewById(R.id.tab_layout);
            RecyclerView recyclerView = linearView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerViewLinearSpacesItemDecoration((int) getContext().getResources().getDimension(R.dimen.dp_5)));
            WorkBusinessLinearAdapter rvAdapter = new WorkBusinessLinearAdapter(getContext());
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false);
            rvAdapter.setEmptyView(emptyView);
            initTabAndUnReadLayout(tabLayout, rvAdapter, portalBean, index);
            rvAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                try {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.onItemClickListener(rvAdapter.getData().get(position));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            recyclerView.setAdapter(rvAdapter);
            tvName.setText(TextUtils.isEmpty(portalBean.getName()) ? "" : portalBean.getName());
            linearView.setId(index);
            linearView.setTag(index);
            addView(linearView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The listener is added before any tab, so it sees the selection that addTab makes for the
     * first tab of an empty TabLayout. Selecting a tab restyles its title, looks up the tab's data
     * in the cache or on the server from the pool, and posts the list into rvAdapter together with
     * the tab's data-source name and position.
     */
    private void initTabLayout(TabLayout tabLayout, WorkNewTwoTabAdapter rvAdapter,
                               GetMyPortalBean portalBean, int index) throws Exception {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    View view = tab.getCustomView();
                    // view is the custom view set in the loop below; a tab without one throws
                    // here, and the catch lets the fetch still run.
                    TextView tvTitle = view.findViewById(R.id.title);
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.blue));
                    tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    tvTitle.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The tag is the tab's position, set in the loop below before addTab, and indexes
                // both dsList and this section's cache.
                int tabPosition = (int) tab.getTag();
                // Captured here, so the lookup, the fetch and the store below all use the cache
                // that was current when the tab was selected.
                Map<Integer, Map<Integer, List<GetChannelDataBean>>> tabMap = map;
                MyApplicationLike.instance.getThreadPool().execute(() -> {
                    getTabDataByTabAndIndex(tabMap, index, tabPosition, portalBean.getDsList().get(tabPosition), channelList -> {
                        // getTabDataByTabAndIndex creates the entry for index in tabMap before
                        // fetching, so this lookup runs after that entry exists.
                        Map<Integer, List<GetChannelDataBean>> channelMap = tabMap.get(index);
                        // A null answer is not cached, so the next selection of this tab asks the
                        // server again.
                        if (channelList == null) {
                            return;
                        }
                        // On a cache hit this stores the list that was just read under the same
                        // key; the put on the next line puts back the map already held under
                        // index.
                        channelMap.put(tabPosition, channelList);
                        tabMap.put(index, channelMap);
                        Handler handler = WorkLinearView.this.handler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(() -> {
                            try {
                                // An answer that comes after another tab was selected is only cached.
                                if (!tab.isSelected()) {
                                    return;
                                }
                                // The adapter gets the tab's data-source name and position before
                                // the rows, so both are in place when notifyDataSetChanged
                                // redraws.
                                rvAdapter.setTabTitle(portalBean.getDsList().get(tabPosition).getDsname());
                                rvAdapter.setSelectedTab(tabPosition);
                                rvAdapter.setNewData(channelList);
                                rvAdapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    });
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    View view = tab.getCustomView();
                    TextView tvTitle = view.findViewById(R.id.title);
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.gray_5f));
                    tvTitle.setTypeface(Typeface.DEFAULT);
                    tvTitle.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The custom view and tag are set before addTab because adding the first tab selects it at
        // once, and the selection listener reads both.
        for (int i = 0; i < portalBean.getDsList().size(); i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_tab_view, null, false);
            TextView tvTitle = tabView.findViewById(R.id.title);
            tvTitle.setText(portalBean.getDsList().get(i).getDsname());
            tabItem.setCustomView(tabView);
            tabItem.setTag(i);
            tabLayout.addTab(tabItem);
        }
        // Indicator setup runs once all tabs exist.
        setTabLinearIndicator(tabLayout);
        // addTab already selected tab 0, so this call counts as a reselect, which onTabReselected
        // ignores; tab 0 is fetched once.
        tabLayout.getTabAt(0).select();
    }

    /**
     * Same tab handling as initTabLayout, except that the adapter gets only the rows, and after
     * the tabs are built a single unread-count request rewrites their titles.
     */
    private void initTabAndUnReadLayout(TabLayout tabLayout, WorkBusinessLinearAdapter rvAdapter,
                                        GetMyPortalBean portalBean, int index) throws Exception {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    View view = tab.getCustomView();
                    TextView tvTitle = view.findViewById(R.id.title);
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.blue));
                    tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    tvTitle.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                int tabPosition = (int) tab.getTag();
                Map<Integer, Map<Integer, List<GetChannelDataBean>>> tabMap = map;
                MyApplicationLike.instance.getThreadPool().execute(() -> {
                    getTabDataByTabAndIndex(tabMap, index, tabPosition, portalBean.getDsList().get(tabPosition), channelList -> {
                        Map<Integer, List<GetChannelDataBean>> channelMap = tabMap.get(index);
                        if (channelList == null) {
                            return;
                        }
                        channelMap.put(tabPosition, channelList);
                        tabMap.put(index, channelMap);
                        Handler handler = WorkLinearView.this.handler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(() -> {
                            try {
                                // An answer that comes after another tab was selected is only cached.
                                if (!tab.isSelected()) {
                                    return;
                                }
                                // No tab name or position is handed over here, unlike
                                // initTabLayout; the rows alone are set.
                                rvAdapter.setNewData(channelList);
                                rvAdapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    });
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    View view = tab.getCustomView();
                    TextView tvTitle = view.findViewById(R.id.title);
                    tvTitle.setTextColor(getContext().getResources().getColor(R.color.gray_5f));
                    tvTitle.setTypeface(Typeface.DEFAULT);
                    tvTitle.invalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < portalBean.getDsList().size(); i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            // The name is set both as the tab's own text and in its custom title view; the count
            // callback later changes only the custom view's text.
            tabItem.setText(portalBean.getDsList().get(i).getDsname());
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_tab_view, null, false);
            TextView tvTitle = tabView.findViewById(R.id.title);
            tvTitle.setText(portalBean.getDsList().get(i).getDsname());
            tabItem.setCustomView(tabView);
            tabItem.setTag(i);
            tabLayout.addTab(tabItem);
        }
        setTabLinearIndicator(tabLayout);
        tabLayout.getTabAt(0).select();
        // Must follow the loop, since the count callback walks the tabs by position.
        getChannelListCount(tabLayout, portalBean);
    }

    private void getChannelListCount(TabLayout tabLayout, GetMyPortalBean portalBean) {
        getChannelListCount(channelCountList -> {
            // A tab row with no tabs, or a missing or empty count list, leaves every title as it
            // is.
            if (tabLayout == null || tabLayout.getTabCount() <= 0) {
                return;
            }
            if (channelCountList == null || channelCountList.isEmpty()) {
                return;
            }
            int tabSize = tabLayout.getTabCount();
            List<GetMyPortalBean.DsListBean> dsList = null;
            if (portalBean != null && portalBean.getDsList() != null && !portalBean.getDsList().isEmpty()) {
                dsList = portalBean.getDsList();
            }
            // keeps the last known title when a tab has no matching data source
            String title = "";
            for (int i = 0; i < tabSize; i++) {
                // With three tabs and two counts, i = 2 is skipped and that tab keeps its text.
                if (i > channelCountList.size() - 1) continue;
                TabLayout.Tab tabItem = tabLayout.getTabAt(i);
                // The title view comes from the custom view set in initTabAndUnReadLayout.
                TextView tvTitle = tabItem.getCustomView().findViewById(R.id.title);
                if (dsList != null && !dsList.isEmpty() && i <= dsList.size() - 1) {
                    title = portalBean.getDsList().get(i).getDsname();
                }
                String finalTitle = channelCountList.get(i) <= 0 ? title :
                        getResources().getString(R.string.work_channel_unread_count, title, channelCountList.get(i));
                // The text change is posted because the answer may arrive off the UI thread; the
                // indicator setup reruns only for the tab that is selected when the post runs.
                handler.post(() -> {
                    try {
                        tvTitle.setText(finalTitle);
                        if (tabItem == null || !tabItem.isSelected()) {
                            return;
                        }
                        setTabLinearIndicator(tabLayout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Indicator setup for a tab row, used after the tabs are added and after a selected tab's
     * title changes; any exception is printed so the caller carries on.
     */
    private void setTabLinearIndicator(TabLayout tabLayout) {
        try {
            b_2 tabIndicator = new b_2();
            tabIndicator.a(tabLayout);
            tabIndicator.f((int) getContext().getResources().getDimension(R.dimen.button_round_radius));
            tabIndicator.b(com.loper7.tab_expand.indicator.a_2.a.a());
            tabIndicator.c((int) getContext().getResources().getDimension(R.dimen.dp_40));
            tabIndicator.d(1);
            tabIndicator.f();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the per-portal entry on first use in tabMap, the cache the tab selection was made
     * in, so the lookup and the caller's store use one cache. On a cache hit the listener is called
     * directly on the calling thread with the stored list. On a miss the server result goes to the
     * same listener, and the caller stores it.
     */
    private void getTabDataByTabAndIndex(Map<Integer, Map<Integer, List<GetChannelDataBean>>> tabMap, int index, int tabPosition, GetMyPortalBean.DsListBean dsListBean, ApiSerivceGetChannelData2Listener listener) {
        Map<Integer, List<GetChannelDataBean>> channelMap = tabMap.computeIfAbsent(index, key -> new ConcurrentHashMap<>());
        // Presence is checked with containsKey; since a null answer is never stored, such a tab
        // counts as a miss and is fetched again the next time it is selected.
        if (!channelMap.containsKey(tabPosition)) {
            getTabDataFromServer(dsListBean, listener);
        } else {
            if (listener != null) {
                listener.onResult(channelMap.get(tabPosition));
            }
        }
    }

    /**
     * Requests one data source's channel data. A null source answers at once with an empty list
     * rather than null, so the caller shows a section with no rows, and a tab section caches that
     * empty list.
     */
    private void getTabDataFromServer(GetMyPortalBean.DsListBean dsListBean, ApiSerivceGetChannelData2Listener listener) {
        List<GetChannelDataBean> channelList = new ArrayList<>();
        if (dsListBean == null) {
            if (listener != null) {
                listener.onResult(channelList);
            }
            return;
        }
        getChannelData(dsListBean.getChannelId(), dsListBean.getDsid(), listener);
    }

    /**
     * Sends the channel-data request. The listener gets the result first, whatever the code, and
     * only then is a 401 reported through tokenExpired, so the section has handled the answer
     * before token expiry is signalled.
     */
    private void getChannelData(String channelId, String dsId, ApiSerivceGetChannelData2Listener listener) {
        ApiClient.getChannelData(channelId, dsId, (code, status, result) -> {
            try {
                if (listener != null) {
                    listener.onResult(result);
                }
                if (code == 401) {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.tokenExpired();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Sends the unread-count request with the token from getHawkManager; a 401 answer is reported
     * the same way as in getChannelData, after the listener has run.
     */
    private void getChannelListCount(ApiSerivceGetChannelUnReadCountListener listener) {
        ApiClient.getChannelUnReadCount(MyApplicationLike.instance.getHawkManager().getToken(), (code, status, result) -> {
            try {
                if (listener != null) {
                    listener.onResult(result);
                }
                if (code == 401) {
                    if (workNewTwoListener != null) {
                        workNewTwoListener.tokenExpired();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Adds the placeholder only when the layout has no children, so after an updateView that added
     * sections it does nothing; the next clearView removes it with the rest.
     */
    public void addEmptyView() {
        try {
            if (getChildCount() <= 0) {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_main_work_business_empty_view, this, false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chart setup done once when the section is built, before any data: no description and no
     * legend, the right axis off, dragging on and scaling off, with the text_empty string shown
     * until setData.
     */
    private void initLineChartParams(LineChart lineChart) throws Exception {
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(getContext().getResources().getColor(R.color.white));
        lineChart.setNoDataText(getContext().getResources().getString(R.string.text_empty));
        lineChart.setNoDataTextColor(getContext().getResources().getColor(R.color.text_gray_hint));
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setExtraBottomOffset((int) getContext().getResources().getDimension(R.dimen.dp_3));
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.b(true);
        xAxis.a(false);
        xAxis.c(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.d(getContext().getResources().getColor(R.color.gray_75));
        xAxis.g(getContext().getResources().getDimension(R.dimen.px_12));
        xAxis.b(getContext().getResources().getColor(R.color.gray_ed));
        xAxis.a(getContext().getResources().getDimension(R.dimen.dp_half_one));
        xAxis.b(15f, 15f, 0f);
        xAxis.e(true);
        YAxis yLAxis = lineChart.getAxisLeft();
        yLAxis.b(false);
        yLAxis.a(true);
        yLAxis.c(true);
        yLAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLAxis.d(getContext().getResources().getColor(R.color.gray_75));
        yLAxis.g(getContext().getResources().getDimension(R.dimen.px_12));
        yLAxis.b(getContext().getResources().getDimension(R.dimen.dp_half_one));
        yLAxis.a(getContext().getResources().getColor(R.color.gray_ed));
        yLAxis.a(15f, 15f, 0f);
        yLAxis.b(getContext().getResources().getColor(R.color.gray_ed));
        yLAxis.a(getContext().getResources().getDimension(R.dimen.dp_half_one));
        yLAxis.b(15f, 15f, 0f);
        yLAxis.e(false);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        // Gives the x animation 500 ms and the y animation 1000 ms.
        lineChart.animateXY(500, 1000);
    }

    /**
     * Per-data setup, run on the UI thread when the points arrive. XAxisValueFormatter and
     * MyMarkerView both get the titles in the order the x values were numbered, and the left axis
     * takes the smallest y value found by ColorUtils.getMinMax.
     */
    private void initXYChartParams(LineChart lineChart, List<String> xValues, List<Entry> yValues) throws Exception {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new XAxisValueFormatter(xValues));
        xAxis.c(0f);
        xAxis.d((float) xValues.size());
        YAxis yLeftAxis = lineChart.getAxisLeft();
        MinMaxBean yMinMax = ColorUtils.getMinMax(yValues);
        // The minimum is applied only when getMinMax returns a result; otherwise the axis keeps
        // its earlier setting.
        if (yValues != null && yMinMax != null) {
            float yMin = (float) yMinMax.getMin();
            yLeftAxis.c(yMin);
        }
        // Math.min caps the second value at 24: 30 titles give 24, 5 titles give 4, and no titles
        // give -1.
        lineChart.b(0f, Math.min(xValues.size() - 1, 24));
        MyMarkerView markerView = new MyMarkerView(getContext(), R.layout.layout_chart_marker_view, xValues);
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
    }

    /**
     * Builds one LineDataSet labelled "chartdata" from the entries, in the blue colour with the
     * fade fill drawable, bound to the left axis and drawn as a cubic Bezier curve; the returned
     * LineData holds just this set.
     */
    private static LineData setLineData(Context context, LineChart lineChart, List<Entry> yValues) {
        //LineDataSet每一个对象就是一条连接线
        LineDataSet set = new LineDataSet(yValues, "chartdata");
        int color = context.getApplicationContext().getResources().getColor(R.color.blue);
        int circleColor = context.getApplicationContext().getResources().getColor(R.color.white);
        set.f(1f);//线宽
        set.d(color);
        set.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.chart_fill_fade_blue));
        set.e(true);//设置是否显示数据点的值
        set.setAxisDependency(YAxis.AxisDependency.LEFT);//设置参与分配的坐标轴
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // 设置曲线弧度
        set.b(0.2f);
        set.a(15f, 15f, 0f);
        set.b(false);//禁用坐标高亮的线
        set.c(false);//禁用横向高亮线
        // 空心圆
        set.e(4f);
        set.h(circleColor);
        set.i(color);
        set.d(2f);
        set.d(true);//圆形中间空心
        set.a(true);//设置是否填充
        set.a(context.getApplicationContext().getResources().getColor(R.color.blue_60));
        set.h(true);
        //创建LineData对象 属于LineChart折线图的数据集合
        return new LineData(set);
    }

    /**
     * Starts each tracked banner; an exception ends the loop, so the banners after the failing one
     * are not started.
     */
    public void onResumeView() {
        try {
            for (Banner it : banners) {
                it.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops each tracked banner, the counterpart of onResumeView.
     */
    public void onStopView() {
        try {
            for (Banner it : banners) {
                it.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * handler is cleared first so that any answer still in flight is dropped instead of reaching a
     * removed section. The banners are destroyed before clearView because clearView empties the
     * banner list.
     */
    public void onDestroyView() {
        try {
            this.handler = null;
            for (Banner it : banners) {
                it.destroy();
            }
            clearView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for a new layout pass; updateView calls it after adding all sections.
     */
    public void refreshView() {
        try {
            requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every section, drops the tab cache by swapping in a new map, and forgets the banners
     * without stopping them. updateView calls it first, and onDestroyView calls it last.
     */
    public void clearView() {
        try {
            removeAllViews();
            map = new ConcurrentHashMap<>();
            banners.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
