/*
 * Hosts a three-tab list of recorder media (in-device, mask, emergency), where each tab's fragment
 * is created on its first visit and afterwards only shown or hidden, never replaced.
 * currentFragment tracks the visible tab, and the select button and back key read its select mode
 * to enter or leave multi-select. Download counts reach the tab badges by two routes, a
 * DownloadManager callback and a broadcast receiver, both registered in onCreate and removed in
 * onDestroy. Leaving while ConnectManager reports a connection goes through a confirmation dialog
 * that sends a quit request before finishing; otherwise the activity finishes at once.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceManager;
import com.didi.drivingrecorder.user.lib.biz.download.DownloadCallback;
import com.didi.drivingrecorder.user.lib.biz.download.DownloadManager;
import com.didi.drivingrecorder.user.lib.biz.connect.ConnectManager;
import com.didi.drivingrecorder.user.lib.biz.stats.StatsTracker;
import com.didi.drivingrecorder.user.lib.biz.model.DownloadingCountModel;
import com.didi.drivingrecorder.user.lib.biz.net.ApiClient;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.ui.fragment.DeviceFragment;
import com.didi.drivingrecorder.user.lib.ui.fragment.EmergencyFragment;
import com.didi.drivingrecorder.user.lib.ui.fragment.MaskFragment;
import com.didi.drivingrecorder.user.lib.ui.base.SelectableFragment;
import com.didi.drivingrecorder.user.lib.ui.view.CommonDialog;

import java.io.IOException;

/**
 * 列表容器activity
 */
public class MediaListActivity extends BaseActivity2 {

    private TextView backButton;

    /**
     * Whole tab areas are the click targets, so taps anywhere on a tab switch to it.
     */
    private RelativeLayout indeviceLayout;
    private RelativeLayout maskLayout;
    private RelativeLayout emergencyLayout;

    /**
     * Badges showing how many downloads are pending per tab; refreshCounts hides each one when its
     * count is zero.
     */
    private TextView indeviceCount;
    private TextView maskCount;
    private TextView emergencyCount;

    /**
     * Tab labels, coloured dru_white when selected and dru_text_unchecked otherwise by the tab
     * listeners.
     */
    private TextView indeviceTab;
    private TextView maskTab;
    private TextView emergencyTab;

    private TextView selectButton;

    /**
     * Underline indicators; exactly one is made visible by each tab listener.
     */
    private View indeviceLine;
    private View maskLine;
    private View emergencyLine;

    /**
     * Last dialog built by showQuitDialog, kept so it can be dismissed before a new one is shown
     * and again in onDestroy.
     */
    private CommonDialog quitDialog;

    /**
     * These tags serve both as FragmentManager tags and as keys for createFragment, so switchTab
     * can find a fragment already added for a tab.
     */
    private final String deviceTag = "device";
    private final String maskTag = "mask";
    private final String emergencyTag = "emergency";

    /**
     * Null until the first switchTab; addFragment and showFragment hide it before revealing the
     * new fragment, so it must point at the visible tab.
     */
    private Fragment currentFragment = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);

        setContentView(R.layout.activity_medialist);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);

        indeviceLayout = (RelativeLayout) findViewById(R.id.indevice_layout);
        maskLayout = (RelativeLayout) findViewById(R.id.mask_layout);
        emergencyLayout = (RelativeLayout) findViewById(R.id.emergency_layout);

        indeviceCount = (TextView) findViewById(R.id.indevice_count);
        maskCount = (TextView) findViewById(R.id.mask_count);
        emergencyCount = (TextView) findViewById(R.id.emergency_count);

        indeviceTab = (TextView) findViewById(R.id.indevice);
        maskTab = (TextView) findViewById(R.id.mask);
        emergencyTab = (TextView) findViewById(R.id.emergency);
        selectButton = (TextView) findViewById(R.id.select);
        indeviceLine = findViewById(R.id.indevice_line);
        maskLine = findViewById(R.id.mask_line);
        emergencyLine = findViewById(R.id.emergency_line);

        indeviceLayout.setOnClickListener(indeviceTabListener);
        maskLayout.setOnClickListener(maskTabListener);
        emergencyLayout.setOnClickListener(emergencyTabListener);
        selectButton.setOnClickListener(selectClickListener);

        // The mask tab is shown only when the current device supports it; because fragments are
        // built lazily, MaskFragment is never created unless this tab is tapped.
        if (DeviceManager.getInstance().isMaskSupported(DeviceManager.getInstance().getCurrentDevice())) {
            maskLayout.setVisibility(View.VISIBLE);
        } else {
            maskLayout.setVisibility(View.GONE);
        }

        // Opens the device tab first; currentFragment is still null, so nothing is hidden in this
        // first transaction.
        switchTab(deviceTag);

        // Badges are filled before the callback is registered, so initial values appear without
        // waiting for a download event.
        refreshCounts();
        DownloadManager.getInstance().addCallback(downloadCountListener);

        StatsTracker.trackEvent("car_recorder_recordervideo_sw");

        registerCountReceiver();
    }

    @Override
    public boolean needsConnectionCheck() {
        return true;
    }

    /**
     * Same decision as handleBack: confirm only while connected, otherwise finish directly.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ConnectManager.getInstance().isConnected()) {
                showQuitDialog();
            } else {
                finish();
            }
        }
    };

    private View.OnClickListener indeviceTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab listener sets the underline and label colours itself; switchTab does not
            // touch them, so a new tab must repeat this pattern.
            indeviceLine.setVisibility(View.VISIBLE);
            maskLine.setVisibility(View.GONE);
            emergencyLine.setVisibility(View.GONE);
            indeviceTab.setTextColor(getResources().getColor(R.color.dru_white));
            maskTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));

            switchTab(deviceTag);
            StatsTracker.trackEvent("car_recorder_recordervideo_normalvideo_ck");
        }
    };

    private View.OnClickListener maskTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indeviceLine.setVisibility(View.GONE);
            maskLine.setVisibility(View.VISIBLE);
            emergencyLine.setVisibility(View.GONE);
            indeviceTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            maskTab.setTextColor(getResources().getColor(R.color.dru_white));
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));

            switchTab(maskTag);
            StatsTracker.trackEvent("car_recorder_recordervideo_mark_ck");
        }
    };

    private View.OnClickListener emergencyTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            indeviceLine.setVisibility(View.GONE);
            maskLine.setVisibility(View.GONE);
            emergencyLine.setVisibility(View.VISIBLE);
            indeviceTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            maskTab.setTextColor(getResources().getColor(R.color.dru_text_unchecked));
            emergencyTab.setTextColor(getResources().getColor(R.color.dru_white));

            switchTab(emergencyTag);
            StatsTracker.trackEvent("car_recorder_recordervideo_collisionvideo_ck");
        }
    };

    // 切换当前fragment的选择状态
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fragments that are not SelectableFragment ignore the tap. Mode 1 enters select mode
            // and relabels the button to cancel; any other mode exits and restores the select
            // label.
            if (currentFragment instanceof SelectableFragment) {
                if (((SelectableFragment) currentFragment).getSelectMode() == 1) {
                    ((SelectableFragment) currentFragment).enterSelectMode();
                    selectButton.setText(R.string.dru_select_cancel);
                } else {
                    ((SelectableFragment) currentFragment).exitSelectMode();
                    selectButton.setText(R.string.dru_select_select);
                }
            }
        }
    };

    /**
     * 切换tab
     */
    private void switchTab(String tag) {
        // Looks the tab up by tag: a first visit creates and adds it, hiding the previous one; a
        // later visit shows it only if hidden. Example: device, then mask, then device gives
        // add(device), add(mask) hiding device, then show(device) hiding mask.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
            addFragment(fragment, tag);
        } else {
            if (fragment.isHidden()) {
                showFragment(fragment);
            }
        }
        // Set after the transaction is built, because addFragment and showFragment still need the
        // old value to know what to hide.
        currentFragment = fragment;
        updateSelectButton();
    }

    /**
     * Hidden when the fragment is not selectable or reports select disabled. The label maps mode 1
     * to select and any other mode to cancel, matching what selectClickListener and
     * handleSelectionBack set.
     */
    public void updateSelectButton() {
        if (currentFragment instanceof SelectableFragment) {
            if (((SelectableFragment) currentFragment).isSelectDisabled()) {
                selectButton.setVisibility(View.GONE);
            } else {
                selectButton.setVisibility(View.VISIBLE);
                if (((SelectableFragment) currentFragment).getSelectMode() == 1) {
                    selectButton.setText(R.string.dru_select_select);
                } else {
                    selectButton.setText(R.string.dru_select_cancel);
                }
            }
        } else {
            selectButton.setVisibility(View.GONE);
        }
    }

    private Fragment createFragment(String tag) {
        // An empty or unrecognised tag falls back to a DeviceFragment rather than returning null.
        if (TextUtils.isEmpty(tag)) {
            return new DeviceFragment();
        } else if (tag.equals(deviceTag)) {
            return new DeviceFragment();
        } else if (tag.equals(emergencyTag)) {
            return new EmergencyFragment();
        } else if (tag.equals(maskTag)) {
            return new MaskFragment();
        } else {
            return new DeviceFragment();
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.add(R.id.maincontainer, fragment, tag);
        // commitAllowingStateLoss lets a switch happen after the state has been saved without
        // throwing, at the cost that the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Hides every fragment found under the other two tags, not just currentFragment, so only
        // the target is left visible even if more than one was showing.
        for (String tag : new String[]{deviceTag, maskTag, emergencyTag}) {
            Fragment other = getFragmentManager().findFragmentByTag(tag);
            if (other != null && other != fragment) {
                ft.hide(other);
            }
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    public void refreshCounts() {
        // Each badge is visible only for a positive count; otherwise it is hidden and its text
        // reset to "0". Example: mask count 3 shows "3", and emergency count 0 hides that badge.
        DownloadingCountModel model = DownloadManager.getInstance().getDownloadingCount();
        // Overwritten by the normal-count branch below, which always sets this badge's visibility.
        indeviceCount.setVisibility(View.GONE);
        if (model.getMaskCount() > 0) {
            maskCount.setVisibility(View.VISIBLE);
            maskCount.setText(model.getMaskCount() + "");
        } else {
            maskCount.setVisibility(View.GONE);
            maskCount.setText("0");
        }
        if (model.getEmergencyCount() > 0) {
            emergencyCount.setVisibility(View.VISIBLE);
            emergencyCount.setText(model.getEmergencyCount() + "");
        } else {
            emergencyCount.setVisibility(View.GONE);
            emergencyCount.setText("0");
        }
        if (model.getNormalCount() > 0) {
            indeviceCount.setVisibility(View.VISIBLE);
            indeviceCount.setText(model.getNormalCount() + "");
        } else {
            indeviceCount.setVisibility(View.GONE);
            indeviceCount.setText("0");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only completion and failure change the counts shown; start and state changes do nothing past
     * the isFinishing guard, which keeps views untouched once the activity is closing.
     */
    private DownloadCallback downloadCountListener = new DownloadCallback() {
        @Override
        public void onDownloadComplete(String type, String filePath) {
            if (isFinishing()) {
                return;
            }
            refreshCounts();
        }

        @Override
        public void onDownloadStart(String filePath) {
            if (isFinishing()) {
                return;
            }
        }

        @Override
        public void onDownloadFailed(String filePath) {
            if (isFinishing()) {
                return;
            }
            refreshCounts();
        }

        @Override
        public void onStateChanged() {
            if (isFinishing()) {
                return;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The download callback and dialog are released before super.onDestroy; the receiver is
        // unregistered afterwards.
        DownloadManager.getInstance().removeCallback(downloadCountListener);
        dismissQuitDialog();
        super.onDestroy();
        
        unregisterCountReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes BACK: the first press leaves select mode if it is active, otherwise it
        // takes the same path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleSelectionBack()) {
                return true;
            }
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理多选状态下back隐藏选择框
     */
    private boolean handleSelectionBack() {
        // Here mode 2 counts as selecting; returning true stops the back press from also
        // triggering the quit flow.
        if (currentFragment instanceof SelectableFragment) {
            if (((SelectableFragment) currentFragment).getSelectMode() == 2) {
                ((SelectableFragment) currentFragment).exitSelectMode();
                selectButton.setText(R.string.dru_select_select);
                return true;
            }
            return false;
        }
        return false;
    }

    private void handleBack() {
        if (ConnectManager.getInstance().isConnected()) {
            showQuitDialog();
        } else {
            finish();
        }
    }

    /**
     * 退出确认弹框
     */
    private void showQuitDialog() {
        // Dismisses any earlier dialog first so two confirmation dialogs never stack.
        dismissQuitDialog();
        try {
            quitDialog = new CommonDialog();
            // Not cancelable, so only the two buttons can close it.
            quitDialog.setCancelable(false);
            quitDialog.setMessage(getString(R.string.dru_media_quit_hint));
            quitDialog.setNegativeButton(getString(R.string.dru_select_cancel),
                    Color.parseColor("#999999"), new CommonDialog.DialogListener() {
                        @Override
                        public void onClick(CommonDialog actionDialog, View v) {
                            actionDialog.dismissAllowingStateLoss();
                        }
                    });
            quitDialog.setPositiveButton(getString(R.string.dru_media_quit), true, new CommonDialog.DialogListener() {
                @Override
                public void onClick(CommonDialog actionDialog, View v) {
                    actionDialog.dismissAllowingStateLoss();
                    // The dialog is dismissed before quitMedia runs, because quitMedia finishes
                    // the activity.
                    quitMedia();
                }
            });
            // Any exception from building or showing the dialog is printed and swallowed, leaving
            // the activity open.
            quitDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call repeatedly; a null dialog returns early and dismissal errors are only printed.
     */
    private void dismissQuitDialog() {
        if (quitDialog == null) {
            return;
        }
        try {
            quitDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void quitMedia() {
        // Stops listening for connection changes before the quit request is sent.
        ConnectManager.getInstance().removeListener(connectListener);
        ApiService item = ApiClient.create(ApiService.class,
                getApplicationContext(), null, true);
        // The request is asynchronous and finish follows immediately, so the response is not
        // awaited and the callback never touches the UI.
        item.sendQuitRequest(responseCallback);
        finish();
    }

    /**
     * onSuccess forwards to onResponse, which in turn only defers to the base HttpCallback, so no
     * outcome of the quit request changes this screen.
     */
    private HttpCallback<BaseResponse> responseCallback = new HttpCallback<BaseResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            onResponse(response);
        }
    };

    /**
     * 注册下载数量更新的广播
     */
    private void registerCountReceiver() {
        IntentFilter filter = new IntentFilter();
        // The action string must match what the sender broadcasts; any intent with it triggers a
        // full badge refresh.
        filter.addAction("medialist_update_download_count");
        registerReceiver(countReceiver, filter);
    }

    private void unregisterCountReceiver() {
        try {
            // IllegalArgumentException, thrown when the receiver is not registered, is caught so
            // destroy can continue.
            unregisterReceiver(countReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the intent's contents and recomputes all three badges from DownloadManager.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCounts();
        }
    };

}
