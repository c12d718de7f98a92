/*
 * Lists recorder media for deletion: loadData and pull-to-refresh ask MediaDeletePresenter for
 * items, and showMediaList or refreshList copy them into mediaList for the adapter. The menu
 * button opens a confirm dialog whose delete action passes the adapter's selected items to the
 * presenter, which answers through refreshList. After the first load, each DeviceModelSpare event
 * reapplies the list from MediaListCache.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelSpare;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.media.model.MediaListModel;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaContract;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaDeletePresenter;
import com.didi.drivingrecorder.user.lib.utils.DialogUtil;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteMediaFragment extends BaseMediaFragment implements MediaContract.RefreshableMediaView{

    /**
     * Cleared and refilled on every apply; its emptiness decides whether edit mode is on.
     */
    protected final CopyOnWriteArrayList<MediaListBean> mediaList = new CopyOnWriteArrayList<>();

    private MediaContract.MediaDeleter presenter;
    /**
     * Until the presenter first answers, cache events are ignored, so the cache never replaces a
     * list that was never loaded.
     */
    private boolean hasLoaded = false;

    public static DeleteMediaFragment newInstance() {
        return new DeleteMediaFragment();
    }

    /**
     * The presenter is created here because loadData, onRefreshData and the delete action all call
     * it.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        textMenu.setText("删除");
        presenter = new MediaDeletePresenter(this);
        return view;
    }


    /**
     * Registration pairs with removal in onDestroyView; registering the same subscriber twice
     * makes EventBus throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        EventTracker.trackFunctionClick("视频下载页曝光");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        presenter.load(false);//在删除界面加载数据
    }

    @Override
    public void showMediaList(List<MediaListBean> list) {
        hasLoaded = true;
        recyclerView.refreshComplete();
        applyList(list);
    }

    /**
     * Shared by the load, delete and cache paths: fills mediaList, redraws, clears the no-data
     * view and turns edit mode on or off by the new count.
     */
    private void applyList(List<MediaListBean> list) {
        fillMediaList(list);
        adapter.setSourceList(mediaList);
        adapter.notifyDataSetChanged();
        showNoData(0, 0);
        updateEmptyState();//更新多选界面的状态
        recyclerView.scrollBy(0, 0);
    }

    /**
     * A null list leaves mediaList empty rather than failing.
     */
    protected void fillMediaList(List<MediaListBean> list) {
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
    }

    @Override
    public void showError(String message) {
        recyclerView.refreshComplete();
        showToast(message);
    }

    @Override
    protected void onRefreshData() {
        presenter.load(true);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        //删除
        textMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the delete button acts, since the cancel callback is empty; the selected
                // map is read when delete is tapped, not when the dialog opens.
                DialogUtil.showDialog(activity,
                        R.string.dialog_msg_delete_video,
                        R.string.dialog_btn_cancel,
                        new NewCommonDialog.RightClickCallback() {
                            @Override
                            public void onClick() {

                            }
                        },
                        R.string.dialog_btn_delete,
                        new NewCommonDialog.RightClickCallback() {
                            @Override
                            public void onClick() {
                                presenter.deleteMedia(adapter.getSelectedMap());
                            }
                        });
            }
        });
    }

    /**
     * After a delete the new list is applied, selection mode ends and command 5 is posted to the
     * viewModel when one is set.
     */
    @Override
    public void refreshList(List<MediaListBean> list) {
        applyList(list);
        setSelectionMode(false);
        if (viewModel != null) {
            MediaListModel data = new MediaListModel();
            data.setCommandToActivity(5);
            viewModel.postCommand(data);
        }
    }

    private void updateEmptyState() {
        if (!mediaList.isEmpty()) {
            enterEditMode();
        }else {
            exitEditMode();
        }
    }

    @Override
    protected int getMediaType() {
        return 2;
    }

    /**
     * Reached from the DeviceModelSpare event on the main thread.
     */
    public void refreshFromCache() {
        // 首次加载完成后，用缓存更新列表
        if (hasLoaded) {
            applyList(MediaListCache.getInstance().getMediaList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceModelSpare spare) {
        // 刷新缓存视频列表
        refreshFromCache();
    }
}
