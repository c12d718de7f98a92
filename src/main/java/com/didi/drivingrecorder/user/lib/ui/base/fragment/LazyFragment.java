package com.didi.drivingrecorder.user.lib.ui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Calls loadData once per created view, only after the fragment has been reported visible and lazy
 * load is enabled.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean dataLoadPending = true;
    private boolean forceLoad = false;
    /**
     * Starts false and is set only by setUserVisibleHint or onHiddenChanged, so a fragment that
     * gets neither never loads automatically.
     */
    private boolean visibleToUser;
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.size() > 0) {
            onArgumentsReceived(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view resets the pending flag, so data loads again after the view is recreated.
        dataLoadPending = true;
        View view = createView(inflater, container, savedInstanceState);
        // Marked ready before tryLoadData so a fragment that is already visible loads right away.
        viewCreated = true;
        tryLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onBecomeVisible();
        } else {
            onBecomeInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onBecomeVisible();
        } else {
            onBecomeInvisible();
        }
    }

    protected void onBecomeVisible() {
        visibleToUser = true;
        tryLoadData();
    }

    protected void onBecomeInvisible() {
        visibleToUser = false;
    }

    protected void tryLoadData() {
        // Flags are cleared before loadData so a call from inside loadData does not load twice.
        if (isViewReady() && isUserVisible() && isLazyLoadEnabled() && (forceLoad || isDataLoadPending())) {
            forceLoad = false;
            dataLoadPending = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Visibility changes after this do not load until a new view exists.
        viewCreated = false;
    }

    /** Used to check whether view is ready to use. */
    public boolean isViewReady() {
        return viewCreated;
    }

    /** Used to check whether data load is pending. */
    public boolean isDataLoadPending() {
        return dataLoadPending;
    }

    /** Used to check whether view is visible. */
    public boolean isUserVisible() {
        return visibleToUser;
    }

    /**
     * Callback used to create view.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Callback used to receive arguments through setArguments.
     */
    public void onArgumentsReceived(Bundle arguments) {
    }

    /**
     * Callback used to perform lazy load call.
     * <p>
     * Override {@link #isLazyLoadEnabled()} to control lazy load.
     */
    protected abstract void loadData();

    /**
     * Used to control whether {@link #loadData()} is auto called.
     * <p>
     * If it's false, you should handle it manually.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }
}
