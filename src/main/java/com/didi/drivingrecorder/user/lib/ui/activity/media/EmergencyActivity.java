/*
 * Shows a 3-column grid of media items handed over in the intent, and lets the user select items
 * and download them. start serializes the list into the intent. onCreate copies it into dataList,
 * builds views and listeners, gives the list to the adapter, and registers a download callback
 * with the MediaDownloadManager singleton until onDestroy. Download callbacks write per-item
 * progress into the adapter and clear finished items from selection. The title bar's right text,
 * the menu button and onResume all go through setSelectMode, and a scroll listener moves a sticky
 * date title by the view types of the visible holders.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.compat.toast.util.ToastUtils;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadListener;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelSpare;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.adapter.MediaListAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.view.MediaGridDecoration;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.utils.StoragePermissionUtils;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview.OnMoveListener;
import com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmergencyActivity extends BaseWifiActivity {

    /**
     * Filled once in onCreate from the intent extra and then handed to the adapter as its source
     * list; copy-on-write lets it be iterated while it changes.
     */
    protected final CopyOnWriteArrayList<MediaListBean> dataList = new CopyOnWriteArrayList<>();

    private TitleBar titleBar;

    private ViewGroup menuLayout;
    private TextView menuText;

    protected XRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaListAdapter adapter;

    private ViewGroup dateTitleLayout;
    /**
     * Pixel height of the sticky date title; setY(-dateTitleHeight) is how the code hides the
     * title above the list, and setY(0) shows it.
     */
    private int dateTitleHeight;
    private TextView dateText;


    /**
     * Registered with the download manager singleton in onCreate and removed in onDestroy; the
     * handlers that touch the adapter skip their work once the activity is finishing.
     */
    private MediaDownloadListener mediaCallback = new MediaDownloadListener() {

        @Override
        public void onSuccess(String path) {
        }

        @Override
        public void onFailure(String path, long speed) {
            if (isFinishing()) {
                return;
            }
            // Progress is keyed by the relative path from ServerConfig.toMediaPath, so the same
            // conversion as in putProgress is needed here or the stale entry would remain.
            adapter.removeProgress(ServerConfig.toMediaPath(path));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onProgress(int current, int total, String path) {
            if (!isFinishing()
                    && total > 0
                    && !TextUtils.isEmpty(path)) {
                String relativePath = ServerConfig.toMediaPath(path);
                // The long cast keeps current * 100 from overflowing int once current passes about
                // 21.4 million, and total > 0 above rules out division by zero. Example: current
                // 512 and total 2048 give 51200 / 2048 = 25, stored under the relative path while
                // updateProgress gets the raw path.
                int progress = (int) ((long) current * 100 / total);
                adapter.putProgress(relativePath, progress);
                adapter.updateProgress(path, progress, recyclerView);
            }
        }

        @Override
        public void onComplete(String path, String url, long speed, Uri uri) {
            if (isFinishing()) {
                return;
            }
            adapter.removeProgress(ServerConfig.toMediaPath(path));
            // Completion drops both the progress entry and the item's selection, the selection by
            // the raw path rather than the relative one, then rebinds every row.
            adapter.removeSelection(path);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The extra key "dataList" is the one onCreate reads back; the list travels as a Serializable
     * extra.
     */
    public static void start(Context context, CopyOnWriteArrayList<MediaListBean> list) {
        Intent starter = new Intent(context, EmergencyActivity.class);
        starter.putExtra("dataList", list);
        context.startActivity(starter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_list);
        StatusBarUtils2.setup(this);

        final ArrayList<MediaListBean> extraList
                = (ArrayList<MediaListBean>) getIntent().getSerializableExtra("dataList");
        // Cleared first so the list holds only this intent's items; a missing extra leaves it
        // empty, which keeps the select text off the title bar.
        dataList.clear();
        if (extraList != null) {
            dataList.addAll(extraList);
        }
        // Order matters. initViews reads dataList to decide whether to show "select", and it
        // creates the adapter that initListeners and updateAdapterData use.
        initViews();
        initListeners();
        updateAdapterData();

        // Registered after the adapter exists, since every progress, failure and completion
        // callback calls into it.
        MediaDownloadManager.getInstance().addListener(mediaCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume leaves selection mode, which clears the adapter's selection and hides the
        // download menu.
        setSelectMode(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from calling back into this destroyed activity.
        MediaDownloadManager.getInstance().removeListener(mediaCallback);
    }


    private void updateAdapterData() {
        adapter.setSourceList(dataList);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        dateTitleHeight = getResources().getDimensionPixelSize(R.dimen.medialist_date_title_height);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("紧急车外视频");
        // The select action is only offered when at least one item came in.
        if (!dataList.isEmpty()) {
            titleBar.setRightText(R.string.medialist_text_select);
            titleBar.setRightTextColor(getContext().getResources().getColor(R.color.text_gray));
        }

        recyclerLayout = findViewById(R.id.layout_recyclerview);
        recyclerView = findViewById(R.id.recyclerview);
        dateTitleLayout = findViewById(R.id.layout_date_title);
        dateText = findViewById(R.id.date);
        menuText = findViewById(R.id.text_menu);
        menuLayout = findViewById(R.id.layout_menu);

        recyclerView.setHeadBackground(getResources().getColor(R.color.light_blue));
        recyclerView.setFooterView(getString(R.string.loading), " ");

        layoutManager = new GridLayoutManager(this, 3);
        // The lookup may be asked for spans before adapter is assigned further down, so it falls
        // back to one column per item; after that the adapter decides how many of the 3 columns
        // each position takes.
        recyclerView.setmCustomSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter == null
                        ? 1 :
                        adapter.getSpanSizeAt(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new MediaGridDecoration(this, R.dimen.medialist_divider, R.dimen.medialist_horizontal_padding));
        recyclerView.setRefreshProgressStyle(28);
        recyclerView.setLoadingMoreProgressStyle(0);
        // Pull-to-refresh and load-more are off and the footer is marked as having no more, so the
        // list only shows what came in through the intent.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setNoMore(true);

        adapter = new MediaListAdapter(this, 3);
        recyclerView.setAdapter(adapter);
    }

    protected void initListeners() {
        titleBar.setLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setOnMoveListener(new OnMoveListener.Callback() {
            @Override
            public void onMove(int translationY) {
                // A positive translation hides the date title above the list; zero or negative
                // shows it at the top.
                if (translationY > 0) {
                    dateTitleLayout.setY(-dateTitleHeight);
                } else {
                    dateTitleLayout.setY(0);
                }
            }
        });

        // Keeps the sticky date title in place while the list scrolls
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // First visible position as last seen; each onScrolled call reads it first and only
            // updates it at the end, so header placement works from the previous value.
            private int firstVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Finds how many non-title items precede the next title row. More than 3, more
                // than one row of the grid, resets the offset to 0, and at position 0 or 1 the
                // offset is forced to 2. view2 is the item at that offset.
                int itemsBeforeHeader = countItemsBeforeHeader(firstVisiblePosition, recyclerView);
                if (itemsBeforeHeader > 3) {
                    itemsBeforeHeader = 0;
                }

                if (firstVisiblePosition <= 1) {
                    itemsBeforeHeader = 2;
                }

                View view2 = layoutManager.findViewByPosition(firstVisiblePosition + itemsBeforeHeader);
                if (view2 != null
                        && recyclerView.findContainingViewHolder(view2) instanceof MediaListAdapter.BaseHolder) {
                    MediaListAdapter.BaseHolder holder = (MediaListAdapter.BaseHolder) recyclerView.findContainingViewHolder(view2);
                    // For view type 1 the title follows view2's top. At or below dateTitleHeight
                    // it rests at 0, but only when the refresh header has no visible height.
                    // Between 0 and dateTitleHeight it is pushed up by the overlap, e.g. height 40
                    // and top 15 give setY(-25). A negative top puts it back at 0.
                    if (holder.getViewType() == 1) {
                        if (dateTitleHeight <= view2.getTop()) {
                            if (EmergencyActivity.this.recyclerView.getDefaultRefreshHeaderView() != null
                                    && EmergencyActivity.this.recyclerView.getDefaultRefreshHeaderView().getVisibleHeight()
                                    == 0) {
                                dateTitleLayout.setY(0);
                            }
                        } else if (dateTitleHeight > view2.getTop()) {
                            if (view2.getTop() >= 0) {
                                dateTitleLayout.setY(-(dateTitleHeight - view2.getTop()));
                            } else {
                                dateTitleLayout.setY(0);
                            }
                        }
                    }
                    // View type 4 hides the title, as does a missing view or a holder that is not
                    // a BaseHolder.
                    if (holder.getViewType() == 4) {
                        dateTitleLayout.setY(-dateTitleHeight);
                    }
                } else {
                    dateTitleLayout.setY(-dateTitleHeight);
                }

                // Only when the first visible position changes is the date text taken from that
                // item's title; the title is then hidden for view type 3 and shown otherwise.
                if (layoutManager.findFirstVisibleItemPosition() != firstVisiblePosition) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition);
                    if (viewHolder instanceof MediaListAdapter.BaseHolder) {
                        MediaListAdapter.BaseHolder holder = (MediaListAdapter.BaseHolder) viewHolder;
                        dateText.setText(holder.getItem().getTitleText());
                        if (holder.getViewType() == 3) {
                            dateTitleLayout.setY(-dateTitleHeight);
                        } else {
                            dateTitleLayout.setY(0);
                        }
                    }
                }
            }
        });
        titleBar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with the select string makes this a toggle: showing "select" enters
                // selection mode, and any other text leaves it.
                boolean isSelect = getResources().getString(R.string.medialist_text_select)
                        .equals(titleBar.getRightText().getText());
                setSelectMode(isSelect);
            }
        });
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                HashMap<String, MediaListBean> selectedMap = adapter.getSelectedMap();
                if (selectedMap == null || selectedMap.isEmpty()) {
                    return;
                }

                // Each selected item that is neither cached nor already known to the download
                // manager gets its own storage permission request and, once granted, its own
                // download.
                for (String url : selectedMap.keySet()) {
                    final MediaListBean bean = selectedMap.get(url);
                    if (!MediaListCache.getInstance().containsMedia(bean)
                            && !MediaDownloadManager.getInstance().containsPath(bean.getPath())) {
                        StoragePermissionUtils.requestStoragePermission(EmergencyActivity.this,
                                R.string.permission_sdcard_title,
                                R.string.permission_sdcard_content,
                                new StoragePermissionUtils.StorageGrantCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The callback holds its own reference to bean, so the
                                        // download still starts if the grant arrives after the
                                        // selection has been cleared below.
                                        MediaDownloadManager.getInstance().download(bean, null, false);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtils.show(Toast.makeText(EmergencyActivity.this,
                                                R.string.video_activity_permission_deny_toast, Toast.LENGTH_SHORT));
                                    }
                                });
                    }
                }
                // Runs right after the requests are issued, without waiting for any permission
                // result.
                setSelectMode(false);
            }
        });

        // The adapter reports each change in the selected count; one or more shows the download
        // menu, zero hides it.
        adapter.setSelectListener(new MediaListAdapter.OnSelectListener() {
            @Override
            public void onSelectCountChanged(int count) {
                updateMenuVisibility(count);
            }
        });
    }

    /**
     * Counts consecutive positions from firstVisiblePosition whose holder is not a TitleHolder.
     * The loop stops at the first title or at a position with no laid-out view. Example: positions
     * 6 and 7 are media and 8 is a title, giving 2.
     */
    private int countItemsBeforeHeader(int firstVisiblePosition, RecyclerView recyclerView) {
        int headerIndex = 0;
        while (true) {
            View view = layoutManager.findViewByPosition(firstVisiblePosition + headerIndex);
            if (view != null
                    && !(recyclerView.findContainingViewHolder(view) instanceof MediaListAdapter.TitleHolder)) {
                headerIndex++;
            } else {
                break;
            }
        }
        return headerIndex;
    }

    /**
     * Entering shows "cancel" and sets the menu from the current selection count. Leaving restores
     * the gray "select" text, hides the menu and clears the selection. Either way the adapter gets
     * the mode and rebinds all rows.
     */
    protected void setSelectMode(boolean isSelect) {
        if (isSelect) {
            titleBar.setRightText(R.string.medialist_text_cancel);
            updateMenuVisibility(adapter.getSelectedMap().size());

        } else {
            titleBar.setRightText(R.string.medialist_text_select);
            titleBar.setRightTextColor(getContext().getResources().getColor(R.color.text_gray));
            menuLayout.setVisibility(View.GONE);

            adapter.clearSelection();
        }

        adapter.setSelectMode(isSelect);
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        // The guard covers calls made before initViews has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread; the event's contents are not read, it only triggers a full
     * rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceModelSpare message) {
        refreshList();
    }

    private void updateMenuVisibility(int selectCount) {
        if (selectCount > 0) {
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without change when the container has no layout params yet.
     */
    private void setRecyclerHeight(int height) {
        AppLogger.info("setRecyclerViewHeight", "heiht:" + height);

        ViewGroup.LayoutParams layoutParams = recyclerLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = height;
        recyclerLayout.setLayoutParams(layoutParams);
    }

    private ViewGroup recyclerLayout;
    private int initialTranslationY;
    private int initialHeight;

    private ValueAnimator.AnimatorUpdateListener heightAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (initialHeight == 0) {
                return;
            }
            float translationY = (float) animation.getAnimatedValue("translationY");

            setRecyclerHeight((int) (initialHeight - (initialTranslationY - translationY)));
        }
    };


}
