/*
 * Shows the media list read from the connected recorder and lets the user pick items to download
 * to the phone. ConnectState decides whether the connect overlay or the list is shown, and a
 * DeviceInfo event re-runs that check and loads through the presenter when both lists are empty.
 * The presenter answers with showMediaList or showError, which fill mediaList and filteredList and
 * hand them to the adapter. Past 20 items a range seek bar narrows the adapter's source to a slice
 * of mediaList, and a Handler slides the bar in and out as the list scrolls. Download progress and
 * completion arrive through a MediaDownloadListener held for the life of the view.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.base;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.compat.toast.util.ToastUtils;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadListener;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelSpare;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.connect.WifiConnectActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.MediaListActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListModel;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.DeviceMediaPresenter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaContract;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.StoragePermissionUtils;
import com.didi.drivingrecorder.user.lib.widget.view.ArcProgress;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeChangeListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceMediaFragment extends BaseMediaFragment implements MediaContract.EditableMediaView {

    /**
     * Every non-null item from the last load, in the order received; the seek bar indexes it from
     * the end and its emptiness decides edit mode.
     */
    protected final CopyOnWriteArrayList<MediaListBean> mediaList = new CopyOnWriteArrayList<>();
    /**
     * Subset of mediaList whose items pass MediaListBean.isFiltered; given to the adapter as its
     * media list while mediaList is its source list.
     */
    protected final CopyOnWriteArrayList<MediaListBean> filteredList = new CopyOnWriteArrayList<>();

    private MediaContract.DeviceMediaLoader presenter;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private ViewGroup connectLayout;
    private ArcProgress arcProgress;
    private ImageView connectIcon;
    private TextView unconnectedText;
    private TextView connectText;
    /**
     * Kept in a field so onDestroyView removes the same instance registerConnectListener added.
     */
    private ConnectBizManager.ConnectBizListener connectListener;

    /**
     * Message 1 slides the seek bar in and message 2 slides it out; senders remove pending copies
     * first so only the latest request of each kind is queued.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 显示
                    showSeekBar();
                    break;
                case 2: // 隐藏
                    hideSeekBar();
                    break;
            }
        }
    };

    /**
     * Added in onCreateView and removed in onDestroyView; each callback checks the host activity
     * first so a download ending while the screen closes doesn't touch the adapter.
     */
    private final MediaDownloadListener downloadListener = new MediaDownloadListener() {
        @Override
        public void onSuccess(String devicePath) {

        }

        // Drops the row's progress, keyed by the path ServerConfig.toMediaPath gives, so the row
        // stops showing a partial download.
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onFailure(String devicePath, long position) {
            if (activity != null && !activity.isFinishing()) {
                adapter.removeProgress(ServerConfig.toMediaPath(devicePath));
                adapter.notifyDataSetChanged();
            }
        }

        // Progress is removed under the mapped path but the selection under the raw device path,
        // so each key must match how the adapter stored it.
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onComplete(String devicePath, String fileName, long createTime, Uri fileUri) {
            // The refresh command goes out before the row is updated; the row loses its progress and
            // selection in one notify and shows as downloaded from the media cache.
            if (activity != null && !activity.isFinishing()) {
                sendRefreshCommand();
                adapter.removeProgress(ServerConfig.toMediaPath(devicePath));
                adapter.removeSelection(devicePath);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(int soFarBytes, int totalBytes, String devicePath) {
            // Zero or negative totals are skipped so the percent below never divides by zero, and
            // rows without a path are ignored.
            if (activity != null && !activity.isFinishing()
                    && totalBytes > 0 && !TextUtils.isEmpty(devicePath)) {
                String path = ServerConfig.toMediaPath(devicePath);
                // The 100L makes the product a long, so it can't overflow int once more than about
                // 21 million bytes have arrived; e.g. 3,000,000 of 12,000,000 bytes gives 25.
                int percent = (int) (soFarBytes * 100L / totalBytes);
                AppLogger.info("DeviceMediaFragmentTag","onProgress.devicePath:"+path+"  percent:"+percent+"the total --->>"+totalBytes);
                adapter.putProgress(path,percent);
                // The percent is stored under the mapped path for later binds, while the visible
                // row is updated by the raw device path.
                adapter.updateProgress(devicePath,percent,recyclerView);
            }
        }
    };

    public static DeviceMediaFragment newInstance() {
        return new DeviceMediaFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after the base view is built; the overlay's ViewStub can be inflated only once, and
        // each call finds a fresh stub in the newly built view.
        View view = super.createView(inflater, container, savedInstanceState);
        showNoData(0, 0);
        initConnectLayout((ViewStub) view.findViewById(R.id.viewstub_connect));
        textMenu.setText("下载");
        presenter = new DeviceMediaPresenter(this);
        return view;
    }

    @Override
    protected void loadData() {
        // 根据当前连接状态确定是加载数据还是展示连接界面
        refreshOnConnect();
    }

    /**
     * Called from loadData and on each DeviceInfo event; the layout is updated first so the
     * overlay matches the state before any load starts.
     */
    private void refreshOnConnect() {
        // 视频连接判定
        updateConnectLayout();
        // 已连接时加载数据
        if (ConnectState.getInstance().getState() == 1) {
            showNoData(0, R.string.loading);
            // Loads only when nothing is held yet, so a repeated event while a list is shown
            // doesn't refetch; pull-to-refresh goes through onRefreshData instead.
            if (mediaList.size() == 0 && filteredList.size() == 0) {
                presenter.load(true);
            }
        }
    }

    // 连接界面
    private void updateConnectLayout() {
        // States 2, 3 and 5 show the overlay and leave edit and selection mode so no stale
        // selection survives; state 1 hides the overlay; any other value leaves the layout as it
        // was.
        switch (ConnectState.getInstance().getState()) {
            case 2:
                connectLayout.setVisibility(View.VISIBLE);
                arcProgress.setVisibility(View.GONE);
                connectIcon.setImageResource(R.drawable.medialist_unconnected);
                unconnectedText.setVisibility(View.VISIBLE);
                connectText.setEnabled(true);
                connectText.setText(R.string.medialist_to_connect);
                exitEditMode();
                setSelectionMode(false);
                break;
            case 3:
            case 5:
                connectLayout.setVisibility(View.VISIBLE);
                arcProgress.setVisibility(View.VISIBLE);
                connectIcon.setImageResource(R.drawable.medialist_connecting);
                unconnectedText.setVisibility(View.GONE);
                connectText.setText(R.string.medialist_to_disconnect);
                exitEditMode();
                setSelectionMode(false);
                break;
            case 1:
                connectLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the no-data view, rebuilds both lists, clears the error flag, then sizes the seek bar
     * from the new count before edit mode is re-evaluated.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showMediaList(List<MediaListBean> list) {
        recyclerView.refreshComplete();
        showNoData(0, 0); // 清除无媒体文件显示
        updateLists(list);
        adapter.setErrorState(false);
        adapter.setMediaList(filteredList);
        adapter.setSourceList(mediaList);
        adapter.notifyDataSetChanged();
        updateSeekBar();
        //更新多选界面的状态
        updateEmptyState();
    }


    /**
     * Nulls are dropped; e.g. [a, null, b] with only b passing isFiltered gives mediaList [a, b]
     * and filteredList [b]; a null or empty input leaves both empty.
     */
    protected void updateLists(List<MediaListBean> list) {
        mediaList.clear();
        filteredList.clear();
        if (list != null && !list.isEmpty()) {
            for (MediaListBean bean : list) {
                if (bean == null) {
                    continue;
                }
                if (MediaListBean.isFiltered(bean)) {
                    filteredList.add(bean);
                }
                mediaList.add(bean);
            }
        }
    }

    private void updateSeekBar() {
        // 是否显示进度条
        if (isSeekBarEnabled()) {
            seekBarLayout.setVisibility(View.VISIBLE);
            // 根据列表项个数调节 seek bar 进度上限
            int width = (rangeSeekBar.getMaxThumbWidth() + rangeSeekBar.getMinThumbWidth()) / 2; // 取滑块宽度均值
            // Scales the item count so the thumbs' width doesn't eat into the range; e.g. progress
            // width 600, thumbs 40 and 60 (mean 50) and 30 items give 600*30/550 = 32 in integer
            // math.
            int maxProgress = rangeSeekBar.getProgressWidth() * mediaList.size() / (rangeSeekBar.getProgressWidth() - width);
            if (maxProgress < mediaList.size()) {
                maxProgress = mediaList.size();
            }
            // The spare above the item count becomes the minimum gap between thumbs, 2 in that
            // example, and both thumbs start at the ends.
            int minInterval = maxProgress - mediaList.size();
            rangeSeekBar.setRange(0, maxProgress, minInterval);
            rangeSeekBar.setValue(0,maxProgress);
            AppLogger.error("DeviceMediaFragmentTag","data.size:"+mediaList.size()+"   interval:"+minInterval);
        } else {
            seekBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Old data stays on screen after a failed refresh; only when nothing was loaded does the
     * adapter switch to its error state with the empty source list.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showError(String message) {
        recyclerView.refreshComplete();
        showToast(message);
        try {
            // 视频实时列表无旧数据展示
            if (mediaList.isEmpty() && filteredList.isEmpty()) {
                showNoData(0, 0);
                adapter.setErrorState(true);
                adapter.setSourceList(mediaList);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            final Map<String, Object> map = new HashMap<>();
            if (MainActivity.currentDevice != null) {
                map.put("device_sn", MainActivity.currentDevice.getDeviceId());
            }
            map.put("is_success",false);
            map.put("message",message);
            EventTracker.trackEventWithAttrs("iov_device_media_list_result_bt",map);
        }
    }

    @Override
    protected void onRefreshData() {
        presenter.load(true);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        //seekbar滑动效果回调
        rangeSeekBar.setOnRangeChangedListener(new RangeChangeListener() {
            int left;
            int right;

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                AppLogger.info("DeviceMediaFragmentTag", "onRangeChanged.leftValue:" + leftValue + "  rightValue:" + rightValue);
                try {
                    left = Math.round(Math.min(leftValue, rightValue));
                    right = Math.round(Math.max(leftValue, rightValue));
                    //滑块的value，比真实数据范围要大一些，所以经过方式计算获得真实值
                    right = (int) (mediaList.size() * (right - rangeSeekBar.getMinInterval()) / (rangeSeekBar.getMaxProgress() - rangeSeekBar.getMinInterval()));
                    if (left < 0) {
                        left = 0;
                    }
                    if (right >= mediaList.size()) {
                        right = mediaList.size() - 1;
                    }
                    // Keeps left at or below right so the slice built later is never empty while
                    // items exist.
                    if (left >= right) {
                        left = right;
                    }
                    AppLogger.info("DeviceMediaFragmentTag", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014onRangeChanged.left:" + left + "  right:" + right);
                    // 设置 seek bar 标注文字
                    MediaListBean startTimeBean = getMediaAt(left);
                    MediaListBean endTimeBean = getMediaAt(right);
                    textRangeTime.setText(String.format("%s至%s",
                            DateUtils.formatMillis(startTimeBean.getCreateTime(), DateUtils.monthDayTimeSecFormat),
                            DateUtils.formatMillis(endTimeBean.getEndTime(), DateUtils.monthDayTimeSecFormat)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Index 0 is the last item of mediaList; with 30 items, getMediaAt(0) returns element
            // 29.
            private MediaListBean getMediaAt(int index) {
                // 索引反向处理（seek bar 展示效果）
                return mediaList.get(mediaList.size() - index - 1);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                AppLogger.info("DeviceMediaFragmentTag", "onStartTrackingTouch.isLeft:" + isLeft);
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                AppLogger.info("DeviceMediaFragmentTag", "onStopTrackingTouch.isLeft:" + isLeft);
                applySelectedRange();
            }

            // Rebuilds the adapter's source from positions left to right through getMediaAt, so
            // with 30 items a range of 0 to 2 yields elements 29, 28 and 27; mediaList itself is
            // not changed.
            @SuppressLint("NotifyDataSetChanged")
            private void applySelectedRange() {
                try {
                    CopyOnWriteArrayList<MediaListBean> arrays = new CopyOnWriteArrayList<>();
                    for (int i = 0, len = mediaList.size(); i < len; i++) {
                        if (i >= left && i <= right) {
                            arrays.add(getMediaAt(i));
                        }
                    }
                    adapter.setSourceList(arrays);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //下载
        textMenu.setOnClickListener(this::onMenuClicked);
        // 滑动结束后，恢复显示/隐藏 seek bar
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // When scrolling stops the bar returns after 1.3 s; any new scroll state cancels
                // that pending show.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    AppLogger.error("DeviceMediaFragmentTag", "stop");
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1300L);
                } else {
                    handler.removeMessages(1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the bar at once and scrolling up shows it; a dy of 0
                // changes nothing.
                if (dy > 0) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessage(2);
                } else if (dy < 0) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * The selection map is read before the permission request, so the download uses the items
     * selected at the click.
     */
    private void onMenuClicked(View v) {
        if (activity != null && !activity.isFinishing()) {
            HashMap<String, MediaListBean> selected = adapter.getSelectedMap();//获得选中的item
            // With nothing selected the permission prompt is never shown.
            if (selected == null || selected.isEmpty()) {
                return;
            }
            // 存储权限
            StoragePermissionUtils.requestStoragePermission(activity,
                    R.string.permission_sdcard_title,
                    R.string.permission_sdcard_content,
                    new StoragePermissionUtils.StorageGrantCallback() {
                        @Override
                        public void onGranted() {
                            downloadSelected(selected);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(Toast.makeText(activity,
                                    R.string.video_activity_permission_deny_toast,
                                    Toast.LENGTH_SHORT));
                        }
                    });
        }
    }

    /**
     * Items already in MediaListCache or already queued by path in MediaDownloadManager are
     * skipped, so repeating a download doesn't queue the same file twice; selection mode ends
     * after the loop either way.
     */
    private void downloadSelected(HashMap<String, MediaListBean> selected) {
        for (String key : selected.keySet()) {
            MediaListBean bean = selected.get(key);
            if (!MediaListCache.getInstance().containsMedia(bean) && bean != null && !MediaDownloadManager.getInstance().containsPath(bean.getPath())) {
                MediaDownloadManager.getInstance().download(bean, null, false);
            }
        }//下载选中的内容
        setSelectionMode(false);//下载之后退出多选界面
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (!mediaList.isEmpty()) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    @Override
    protected int getMediaType() {
        return 1;
    }

    @Override
    protected boolean isSeekBarEnabled() {
        // The bar appears only above 20 items; exactly 20 keeps it hidden.
        return mediaList.size() > 20;
    }

    /**
     * Registration here pairs with removal in onDestroyView; EventBus throws if the same
     * subscriber is registered twice without unregistering.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        registerConnectListener();
        MediaDownloadManager.getInstance().addListener(downloadListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ConnectBizManager.getInstance().removeListener(connectListener);
        MediaDownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * Connection progress is capped at 98 so the arc never shows complete from this listener
     * alone.
     */
    private void updateProgress(float percent) {
        arcProgress.setProgress(Math.min(percent, 98f));
    }

    private void registerConnectListener() {
        connectListener = this::updateProgress;
        ConnectBizManager.getInstance().addListener(connectListener);
    }

    private void initConnectLayout(ViewStub connectStub) {
        connectLayout = (ViewGroup) connectStub.inflate();
        // Setting even a null click listener makes the overlay clickable, so taps on it don't
        // reach the list below.
        connectLayout.setOnClickListener(null);
        arcProgress = connectLayout.findViewById(R.id.progressbar);
        connectIcon = connectLayout.findViewById(R.id.image_connect);
        unconnectedText = connectLayout.findViewById(R.id.text_unconnected);
        connectText = connectLayout.findViewById(R.id.text_connect);
        connectText.setOnClickListener(this::onConnectClicked);
    }

    private void onConnectClicked(View v) {
        startWifiConnect();
        EventTracker.trackEvent("iov_app_medialist_connect_ck");
    }

    /**
     * Does nothing when MainActivity.currentDevice is null, so a tap with no current device opens
     * no screen.
     */
    private void startWifiConnect() {
        if (MainActivity.currentDevice != null) {
            startActivity(new Intent(getActivity(), WifiConnectActivity.class));
        }
    }

    /**
     * Posts command 4 to the viewModel when one is set; the download-complete callback sends it
     * before updating the row.
     */
    private void sendRefreshCommand() {
        if (viewModel != null) {
            MediaListModel data = new MediaListModel();
            data.setCommandToActivity(4);
            viewModel.postCommand(data);
        }
    }

    /**
     * Runs on the main thread because it touches views; after the layout update the event is
     * passed on when the host is a MediaListActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfo bean) {
        // 接收到事件，刷新连接状态
        refreshOnConnect();
        if (activity instanceof MediaListActivity) {
            ((MediaListActivity) activity).dispatchEvent(bean);
        }
    }

    /**
     * refreshAdapter only redraws while ConnectState reports 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceModelSpare spare) {
        // 接收到事件，刷新列表
        refreshAdapter();
    }


    /**
     * Ends a running show animation first so two animators don't fight over translationY; the
     * target is re-read each time so a height taken before layout, possibly 0, isn't reused.
     */
    private void hideSeekBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
        if (hideAnimator == null) {
            AppLogger.info("DeviceMediaFragmentTag", "seekBarHide.getHeight:" + seekBarLayout.getHeight());
            hideAnimator = ObjectAnimator.ofFloat(seekBarLayout, "translationY", 0, seekBarLayout.getHeight());
            hideAnimator.setDuration(300);
        }
        // Starting is skipped while already running or already fully hidden, so repeated hide
        // messages don't restart the slide.
        if (!hideAnimator.isRunning() && seekBarLayout.getTranslationY() != seekBarLayout.getHeight()) {
            AppLogger.info("DeviceMediaFragmentTag", "seekBarHide");
            hideAnimator.setFloatValues(0, seekBarLayout.getHeight());
            hideAnimator.start();
        }
    }

    /**
     * Mirror of hideSeekBar: ends a running hide, then slides from the current height back to 0
     * unless already at 0.
     */
    private void showSeekBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        if (showAnimator == null) {
            AppLogger.info("DeviceMediaFragmentTag", "seekBarHide.getHeight:" + seekBarLayout.getHeight());
            showAnimator = ObjectAnimator.ofFloat(seekBarLayout, "translationY", seekBarLayout.getHeight(), 0);
            showAnimator.setDuration(300);
        }
        if (!showAnimator.isRunning() && seekBarLayout.getTranslationY() != 0) {
            AppLogger.info("DeviceMediaFragmentTag", "showSeekBarAnim:" + seekBarLayout.getTranslationY());
            showAnimator.setFloatValues(seekBarLayout.getHeight(), 0);
            showAnimator.start();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter(){
        if (adapter != null && ConnectState.getInstance().getState() == 1){
            adapter.notifyDataSetChanged();
        }
    }
}
