package com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a pull-to-refresh header and a load-more footer. The header is always the
 * first row (height 0 while closed), so the caller's item n is row n + 1; a span size lookup set
 * with setmCustomSpanSizeLookup gets these row positions, header and footer span the full width.
 * Pulling the list down at its top opens the header; letting go with it fully open asks the
 * LoadingListener to refresh, and refreshComplete closes it. Scrolling to the last row asks for
 * more, and the footer shows the loading text until loadMoreComplete, or the no-more text after
 * setNoMore(true). The header and footer have one look, so the progress styles choose nothing.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader header;
    private final TextView footer;
    private LoadingListener loadingListener;
    private OnMoveListener.Callback moveListener;
    private GridLayoutManager.SpanSizeLookup customSpanSizeLookup;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private boolean loadingMore;
    private String loadingText = "";
    private String noMoreText = "";
    private float lastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeadBackground(int color) {
        header.setBackgroundColor(color);
    }

    public void setFooterView(String loadingText, String noMoreText) {
        this.loadingText = loadingText;
        this.noMoreText = noMoreText;
        updateFooter();
    }

    public void setmCustomSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        customSpanSizeLookup = lookup;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnMoveListener(OnMoveListener.Callback listener) {
        moveListener = listener;
        header.moveListener = listener;
    }

    public RefreshHeader getDefaultRefreshHeaderView() {
        return header;
    }

    public void refreshComplete() {
        header.refreshing = false;
        header.smoothScrollTo(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        footer.setText(noMore ? noMoreText : loadingText);
        footer.setVisibility(noMore || loadingMore ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isOwnRow(position)) {
                        return grid.getSpanCount();
                    }
                    return customSpanSizeLookup == null ? 1 : customSpanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !header.refreshing && isOnTop()) {
                    header.setVisibleHeight((int) (header.getVisibleHeight() + dy / DRAG_RATE));
                    if (moveListener != null) {
                        moveListener.onMove(header.getVisibleHeight());
                    }
                    if (header.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && header.release() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        return header.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore || noMore
                || header.refreshing || !(getLayoutManager() instanceof LinearLayoutManager) || wrapAdapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    /**
     * The header row: opened by pulling, it shows a spinner; fully open (its natural height) and
     * let go, it stays open while refreshing.
     */
    public static class RefreshHeader extends FrameLayout {
        private final int openHeight;
        private boolean refreshing;
        private OnMoveListener.Callback moveListener;

        RefreshHeader(Context context) {
            super(context);
            openHeight = (int) (56 * getResources().getDisplayMetrics().density);
            ProgressBar spinner = new ProgressBar(context);
            addView(spinner, new LayoutParams(openHeight / 2, openHeight / 2, Gravity.CENTER));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        public int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        /** True when the pull was long enough to refresh. */
        boolean release() {
            if (getVisibleHeight() >= openHeight && !refreshing) {
                refreshing = true;
                smoothScrollTo(openHeight);
                return true;
            }
            smoothScrollTo(refreshing ? openHeight : 0);
            return false;
        }

        void smoothScrollTo(int height) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(300);
            animator.addUpdateListener(a -> {
                setVisibleHeight((Integer) a.getAnimatedValue());
                if (moveListener != null) {
                    moveListener.onMove(getVisibleHeight());
                }
            });
            animator.start();
        }
    }

    /**
     * The header row, the caller's adapter, then the footer row while loading more is on.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isOwnRow(int position) {
            return position == 0 || position > inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return position <= inner.getItemCount() ? inner.getItemViewType(position - 1) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? header : footer;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isOwnRow(position)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
