/*
 * Shows media items in a three-column pull-to-refresh grid, with a date title pinned above it that
 * slides out of the way as section headers scroll up, plus a selection mode with a bottom menu.
 * createView inflates the layout, builds the adapter and only then wires listeners and the
 * view-model observer, because both of those use the adapter. Commands arrive through an
 * activity-scoped MediaListViewModel shared by every tab, but only the tab the user can see acts
 * on them. enterEditMode and exitEditMode post commands back the other way and record
 * commandState. Subclasses supply the media type and the refresh action.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.base;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.media.adapter.MediaListAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListModel;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListViewModel;
import com.didi.drivingrecorder.user.lib.ui.base.fragment.LazyFragment;
import com.didi.drivingrecorder.user.lib.ui.view.MediaGridDecoration;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview.OnMoveListener;
import com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview.XRecyclerView;

public abstract class BaseMediaFragment extends LazyFragment {

    protected XRecyclerView recyclerView;
    protected TextView textNoData;
    protected MediaListAdapter adapter;
    /**
     * Set from setUserVisibleHint; command handling and command posting both check it, so hidden
     * tabs stay passive.
     */
    protected boolean isUserVisible;

    private TextView textDate;
    private ViewGroup layoutDateTitle;
    protected ViewGroup seekBarLayout;
    protected RangeSeekBar rangeSeekBar;
    protected TextView textRangeTime;
    protected TextView textMenu;
    protected ViewGroup layoutMenu;
    private GridLayoutManager gridLayoutManager;
    protected MediaListViewModel viewModel;

    /**
     * Pixel height of the pinned date title; setting its Y to the negative of this hides it fully
     * above the list.
     */
    private int dateTitleHeight;
    private int animStartTranslation;
    private int animBaseOffset;

    /**
     * Holds 0 after exitEditMode, 1 after command 1, and 3 after command 2 or enterEditMode; other
     * code reads it through getCommandState.
     */
    private int commandState = 0;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_download, container, false);
        dateTitleHeight = activity.getResources().getDimensionPixelSize(R.dimen.medialist_date_title_height);
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutDateTitle = view.findViewById(R.id.layout_date_title);
        seekBarLayout = view.findViewById(R.id.layout_seekbar);
        rangeSeekBar = view.findViewById(R.id.range_seekbar);
        textRangeTime = view.findViewById(R.id.text_range_time);
        textDate = view.findViewById(R.id.date);
        textMenu = view.findViewById(R.id.text_menu);
        layoutMenu = view.findViewById(R.id.layout_menu);
        ImageView menuBgImageView = view.findViewById(R.id.menu_bg);
        // Blurs the menu background image with radius 25 on a bitmap downsampled by 8 before
        // displaying it.
        Glide.with(this).asBitmap().apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 8)))
                .load(R.drawable.meun_bg_test).into(menuBgImageView);

        recyclerView.setHeadBackground(getResources().getColor(R.color.light_blue));
        recyclerView.setFooterView(activity.getString(R.string.loading), " ");
        textNoData = view.findViewById(R.id.text_nodata);
        gridLayoutManager = new GridLayoutManager(activity, 3);
        // 由适配器决定每项所占的列数
        recyclerView.setmCustomSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The lookup can run before the adapter is assigned below, so every item then
                // takes one of the three columns.
                return adapter == null ? 1 : adapter.getSpanSizeAt(i);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new MediaGridDecoration(
                activity, R.dimen.medialist_divider, R.dimen.medialist_horizontal_padding));
        recyclerView.setRefreshProgressStyle(28);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setPullRefreshEnabled(true);
        // Paging is off: load-more is disabled and marked finished, and onLoadMore only clears the
        // loading state.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setNoMore(true);
        // The adapter must exist before setupListeners, which registers a selection listener on
        // it.
        adapter = new MediaListAdapter(activity, getMediaType());
        recyclerView.setAdapter(adapter);
        setupListeners();
        observeViewModel();

        return view;
    }

    protected void setupListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });
        recyclerView.setOnMoveListener(new OnMoveListener.Callback() {
            @Override
            public void onMove(int viewType) {
                // Any positive view type from the move callback hides the date title completely.
                if (viewType > 0){
                    layoutDateTitle.setY(-dateTitleHeight);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached between scroll callbacks so the date text is rewritten only when the first
            // visible position changes.
            private int firstVisiblePosition = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Counts the views from the first visible item up to the next title row; more than
                // 3 is reset to 0, so the first visible item itself is probed. Example: items 10
                // to 12 are not titles and 13 is, giving 3 and probing item 13.
                int headerCount = countItemsBeforeHeader(firstVisiblePosition, recyclerView);
                headerCount = headerCount > 3 ? 0 : headerCount;
                // 类型1、2在列表顶部时，固定向后查找两项
                if ((getMediaType() == 1 && firstVisiblePosition <= 1) || (getMediaType() == 2 && firstVisiblePosition <= 1)) {
                    headerCount = 2;
                }
                View headerView = gridLayoutManager.findViewByPosition(firstVisiblePosition + headerCount);
                if (headerView != null &&
                        recyclerView.findContainingViewHolder(headerView) instanceof MediaListAdapter.BaseHolder ) {
                    MediaListAdapter.BaseHolder holder = (MediaListAdapter.BaseHolder) (recyclerView.findContainingViewHolder(headerView));
                    if (holder.getViewType() == 1) {
                        // The next section header is still below the title strip. The title is
                        // shown at 0 only while the refresh header is not pulled down, which is
                        // when its visible height is 0.
                        if (dateTitleHeight <= headerView.getTop()){
                            if (BaseMediaFragment.this.recyclerView.getDefaultRefreshHeaderView() != null
                                    && BaseMediaFragment.this.recyclerView.getDefaultRefreshHeaderView().getVisibleHeight() == 0) {
                                layoutDateTitle.setY(0);
                            }
                        } else if (dateTitleHeight > headerView.getTop()) {
                            if (headerView.getTop() >= 0) {
                                // The approaching header pushes the title up. Example: title
                                // height 40 and header top 25 give Y = -15.
                                layoutDateTitle.setY(-(dateTitleHeight - headerView.getTop()));
                            } else {
                                layoutDateTitle.setY(0);
                            }
                        }
                    }
                    if (holder.getViewType() == 4) {
                        layoutDateTitle.setY(-dateTitleHeight);
                    }
                } else {
                    // When no header view is laid out there, or it is not a BaseHolder, the title
                    // is hidden.
                    layoutDateTitle.setY(-dateTitleHeight);
                }
                if (gridLayoutManager.findFirstVisibleItemPosition() != firstVisiblePosition) {
                    firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition);
                    if (viewHolder instanceof MediaListAdapter.BaseHolder) {
                        final MediaListAdapter.BaseHolder itemHolder = (MediaListAdapter.BaseHolder) viewHolder;
                        textDate.setText(itemHolder.getItem().getTitleText());
                        AppLogger.error("gridLayoutManager", "mTextDate.setText:" + itemHolder.getItem().getTitleText());
                        // A type-3 item at the top hides the title; any other holder type shows it
                        // fully.
                        if (itemHolder.getViewType() == 3) {
                            layoutDateTitle.setY(-dateTitleHeight);
                        } else {
                            layoutDateTitle.setY(0);
                        }
                    }
                    AppLogger.error("gridLayoutManager", "viewHolder:" + viewHolder + "   mPostion:" + firstVisiblePosition);
                }
            }
        });
        adapter.setSelectListener(new MediaListAdapter.OnSelectListener() {
            @Override
            public void onSelectCountChanged(int count) {
                updateMenuVisibility(count);
            }
        });
    }

    /**
     * Returns how many laid-out views, starting at firstVisiblePosition, come before the first
     * TitleHolder. If none is found, it returns the number of attached views from that position
     * onward.
     */
    private int countItemsBeforeHeader(int firstVisiblePosition, RecyclerView recyclerView) {
        View view;
        int i = 0;
        while ((view = gridLayoutManager.findViewByPosition(firstVisiblePosition + i)) != null) {
            // 找到了标题
            if (recyclerView.findContainingViewHolder(view) instanceof MediaListAdapter.TitleHolder) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Passing 0 for text hides the message. Passing 0 for image leaves any drawable already set on
     * the view unchanged.
     */
    public void showNoData(int image, int text) {
        if (text == 0) {
            textNoData.setVisibility(View.GONE);
        } else {
            textNoData.setVisibility(View.VISIBLE);
            textNoData.setText(text);
            if (image != 0) {
                Drawable drawable = getResources().getDrawable(image);
                textNoData.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
    }

    private void observeViewModel() {
        // Scoped to the activity so all tabs share one model. The observer is bound to this
        // fragment's lifecycle.
        viewModel = ViewModelProviders.of(activity).get(MediaListViewModel.class);
        viewModel.observeCommand(this, new Observer<MediaListModel>() {
            @Override
            public void onChanged(MediaListModel model) {
                handleCommand(model);
            }

            public void handleCommand(MediaListModel model){
                if (isUserVisible) {
                    AppLogger.error("BaseMediaFragment", "commond:" + model.getCommandToTab());
                    // Command 1 enters selection mode and command 2 leaves it; any other value is
                    // ignored.
                    switch (model.getCommandToTab()) {
                        case 1:
                            commandState = 1;
                            setSelectionMode(true);
                            break;
                        case 2:
                            commandState = 3;
                            setSelectionMode(false);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Entering selection mode hides the type-1 seek bar and shows the menu if items are already
     * selected. Leaving restores the seek bar only when isSeekBarEnabled, hides the menu and
     * clears the selection. Pull-to-refresh is disabled while selecting, and the full rebind
     * redraws every item in the new mode.
     */
    protected void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            // 选择模式下隐藏底部视频栏
            if (getMediaType() == 1) {
                seekBarLayout.setVisibility(View.GONE);
            }
            updateMenuVisibility(adapter.getSelectedMap().size());
        } else {
            if (getMediaType() == 1 && isSeekBarEnabled()) {
                seekBarLayout.setVisibility(View.VISIBLE);
            }
            layoutMenu.setVisibility(View.GONE);
            adapter.clearSelection();
        }
        recyclerView.setPullRefreshEnabled(!selectionMode);
        adapter.setSelectMode(selectionMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * The menu is visible only while at least one item is selected.
     */
    private void updateMenuVisibility(final int count) {
        if (count > 0) {
            layoutMenu.setVisibility(View.VISIBLE);
        } else {
            layoutMenu.setVisibility(View.GONE);
        }
    }

    /**
     * commandState is updated even when the tab is hidden, but the request to the activity is
     * posted only while it is visible.
     */
    protected void enterEditMode() {
        commandState = 3;
        if (isUserVisible) {
            MediaListModel mediaListModel = new MediaListModel();
            mediaListModel.setCommandToActivity(1);
            viewModel.postCommand(mediaListModel);
        }
    }

    protected void exitEditMode() {
        commandState = 0;
        if (isUserVisible) {
            MediaListModel mediaListModel = new MediaListModel();
            mediaListModel.setCommandToActivity(3);
            viewModel.postCommand(mediaListModel);
        }
    }

    public int getCommandState() {
        return commandState;
    }

    /**
     * Sets the list to an explicit pixel height; nothing changes if the view has no layout params
     * yet.
     */
    private void setRecyclerViewHeight(int offset){
        AppLogger.info("setRecyclerViewHeight", "heiht:" + offset);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = offset;
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The default is false, so after selection mode ends a type-1 tab keeps its seek bar hidden
     * unless a subclass overrides this.
     */
    protected boolean isSeekBarEnabled(){
        return false;
    }

    protected abstract int getMediaType();

    protected abstract void onRefreshData();

    /**
     * Reads the animated "translationY" value and sets height = base - (start - value). Example:
     * base 800, start 0 and value -200 give 600. Updates are skipped while animBaseOffset is 0.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (animBaseOffset != 0){
                float value = (float) valueAnimator.getAnimatedValue("translationY");
                setRecyclerViewHeight((int) (animBaseOffset - (animStartTranslation - value)));
            }
        }
    };
}
