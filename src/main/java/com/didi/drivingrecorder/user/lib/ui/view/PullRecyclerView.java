/*
 * Wraps a RecyclerView and a footer in a LinearLayout inflated from a layout, and adds load-more
 * paging. When scrolling stops at the bottom with the last item visible, the footer shows and
 * onLoadMore is called once. The loading flag blocks further calls until hideFooter runs, and
 * scrolling up away from the bottom also hides the footer. Dragging is turned off while every item
 * fits fully on screen.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;

public class PullRecyclerView extends LinearLayout implements View.OnTouchListener {

    private RecyclerView recyclerView;
    private LinearLayout footerView;
    /**
     * Kept so setScrollEnabled reaches the custom manager; a manager passed to setLayoutManager
     * replaces it in the RecyclerView but not here.
     */
    private CustomLinearLayoutManager layoutManager;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views must be inflated before listeners and defaults touch the RecyclerView.
        initView(context);
        bindListeners();
        setupDefaults();
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's views become children of this layout and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_pull_recycler_view, this, true);
        layoutManager = new CustomLinearLayoutManager(context);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        footerView = view.findViewById(R.id.footerView);
    }

    private void bindListeners() {
        recyclerView.addOnScrollListener(new ScrollListener());
        recyclerView.setOnTouchListener(this);
    }

    private void setupDefaults() {
        setVerticalScrollBarEnabled(true);
        setHasFixedSize(true);
        setItemAnimator(new DefaultItemAnimator());
        addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
    }

    /**
     * Forwards to the inner RecyclerView, as do the item animator, layout manager, scroll bar,
     * decoration and adapter setters.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recyclerView.setItemAnimator(itemAnimator);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        recyclerView.setVerticalScrollBarEnabled(enabled);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setScrollEnabled(boolean enabled) {
        layoutManager.setScrollEnabled(enabled);
    }

    private OnPullLoadListener loadListener;
    private boolean loading = false;

    public void setOnPullLoadListener(OnPullLoadListener listener) {
        loadListener = listener;
    }

    /**
     * The flag is set before the listener is called, so scroll events during the load do not start
     * another; the caller must call hideFooter before the next load can start.
     */
    public void loadMore() {
        if (!loading) {
            loading = true;
            footerView.setVisibility(VISIBLE);
            if (loadListener != null) {
                loadListener.onLoadMore();
            }
        }
    }

    /**
     * Ends a load: clears the flag so loadMore works again, and hides the footer.
     */
    public void hideFooter() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total range; e.g. extent 800
     * plus offset 1200 against range 2000 counts as the bottom.
     */
    public boolean isAtBottom(RecyclerView recycler) {
        if (recycler == null) {
            return false;
        }
        return (recycler.computeVerticalScrollExtent()
                + recycler.computeVerticalScrollOffset()
                >= recycler.computeVerticalScrollRange());
    }

    /**
     * lastposition is zero-based, so with 10 items a last visible position of 9 triggers a load.
     */
    private void checkLoadMore(int lastposition, int count) {
        if (lastposition >= count - 1) {
            loadMore();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch to the RecyclerView's own handling.
        return false;
    }

    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastVisibleItemPosition = 0;
            int firstVisibleItemPosition = 0;
            int totalCount = layoutManager.getItemCount();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
            }
            // When the first item and the last item are both fully visible, scrolling is
            // disabled; any other state enables it.
            if (firstVisibleItemPosition == 0 && (lastVisibleItemPosition == totalCount - 1)) {
                // E.g. with 5 items, first fully visible 0 and last fully visible 4 mean all items
                // fit, so dragging is turned off.
                setScrollEnabled(false);
            } else {
                setScrollEnabled(true);
            }

            // Only an upward scroll (negative dy) away from the bottom hides the footer, which
            // also ends the loading state.
            if (!isAtBottom(recyclerView) && dy < 0) {
                hideFooter();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more is checked only when scrolling comes to rest, not on every scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = 0;

                int totalCount = layoutManager.getItemCount();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    // Uses the last partly visible position, unlike onScrolled, which uses
                    // completely visible positions.
                    lastVisibleItemPosition = llm.findLastVisibleItemPosition();
                    llm.findFirstCompletelyVisibleItemPosition();
                }

                if (isAtBottom(recyclerView)) {
                    checkLoadMore(lastVisibleItemPosition, totalCount);
                }
            }
        }
    }

    public interface OnPullLoadListener {
        void onLoadMore();
    }
}
