/*
 * Base for fragments. It inflates getLayoutId, runs the init hooks in a fixed order once the view
 * exists, and calls onLazyLoad once, the first time the fragment is visible, whether it was shown
 * later or added already visible. It keeps the host activity when that is a BaseActivity, a
 * main-thread handler, and one Disposable that is disposed on destroy.
 */
package com.yz.yzoa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yz.yzoa.activity.BaseActivity;

import io.reactivex.disposables.Disposable;

/**
 * Fragment基类：创建视图后依次调用 initView、initViews、initListener、initListeners、onPrepared，
 * 第一次可见时调用 onLazyLoad
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected BaseActivity activity;
    /**
     * The same object as activity; both stay null when the host is not a BaseActivity, and the
     * loading methods then do nothing.
     */
    protected BaseActivity baseActivity;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Subclasses assign it; only this single subscription is disposed in onDestroy.
     */
    protected Disposable disposable;
    /**
     * Not reset when the view is destroyed and recreated, so onLazyLoad runs once per fragment
     * instance.
     */
    private boolean lazyLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            baseActivity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, so rootView is already set. The paired hooks run in order: view
        // lookups first, then listeners, then onPrepared.
        initView();
        initViews();
        initListener();
        initListeners();
        onPrepared();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 添加后直接显示的Fragment收不到 onHiddenChanged，第一次可见时补发
        if (!lazyLoaded && !isHidden()) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // After the first visible call, later hide and show cycles do nothing; for example, show,
        // hide, show calls onLazyLoad only once.
        if (!hidden && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initViews() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void onPrepared() {
    }

    public void onLazyLoad() {
    }

    public String getPageTag() {
        // Null means the fragment has no tag.
        return null;
    }

    public String getFragmentTag() {
        return getPageTag();
    }

    public void showLoading(String message) {
        if (activity != null) {
            activity.showLoading(message);
        }
    }

    public void dismissLoading() {
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
