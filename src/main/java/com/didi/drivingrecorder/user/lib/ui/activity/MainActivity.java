/*
 * Hosts the home screen of the recorder app. It drives login, loads the user's devices and shows
 * them as swipeable plate-number pages, with an indicator row, an action button and a grid of
 * shortcut options. On creation it either opens the login page or, when a uid is already stored,
 * starts TCPService, sets the token header and requests devices; the login listener repeats that
 * path after a later login. Device data flows from the network, or from the copy cached in
 * ConnectGuideStore, into DeviceManager, then through updateDeviceList into the pager adapter,
 * indicator and button. A timer re-requests devices every three seconds in refresh mode, and the
 * listeners registered in onCreate are removed in onDestroy.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.dr.util.Logger;
import com.didi.dr.util.Toast2;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.net.http.HttpHeaders;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.menu.SideMenu;
import com.didi.drivingrecorder.user.lib.util.ActivityHelper;
import com.didi.drivingrecorder.user.lib.util.IconToast;
import com.didi.drivingrecorder.user.lib.util.ScreenUtils;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceManager;
import com.didi.drivingrecorder.user.lib.biz.connect.ConnectListener;
import com.didi.drivingrecorder.user.lib.biz.connect.ConnectManager;
import com.didi.drivingrecorder.user.lib.biz.stats.StatsTracker;
import com.didi.drivingrecorder.user.lib.biz.store.ConnectGuideStore;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.net.ApiClient;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.request.DevicesRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.PlatenosRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.DevicesResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.PlatenosResponse;
import com.didi.drivingrecorder.user.lib.core.TCPService;
import com.didi.drivingrecorder.user.lib.ui.adapter.OptionsAdapter;
import com.didi.drivingrecorder.user.lib.ui.adapter.PlateNumAdapter;
import com.didi.drivingrecorder.user.lib.ui.view.CommonDialog;
import com.didi.drivingrecorder.user.lib.ui.view.SpecialCarAppealNoticeView;
import com.didi.unifylogin.entry.LoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    /**
     * Global switch read in onConnectSuccess. While it is true, a successful hotspot connection
     * can open MediaListActivity automatically. Being static, a change affects every instance of
     * this activity.
     */
    public static boolean sAutoOpenMediaList = true;

    private OptionsAdapter mOptionsAdapter;
    private SideMenu mSideMenu;
    private ViewPager mPlateNumViewPager;
    private LinearLayout mIndicatorLayout;
    private TextView mEnterDeviceButton;
    private PlateNumAdapter mPlateNumAdapter;
    private SpecialCarAppealNoticeView mNoticeView;

    private Timer mRefreshTimer;
    private TimerTask mRefreshTask;

    /**
     * Set once onConnecting fires. onConnectSuccess shows the success toast only when it is set,
     * so a success reported without a preceding onConnecting shows no toast.
     */
    private boolean mConnectPending = false;

    /**
     * Lets logDeviceInfo send its device-info event at most once per activity instance. It is
     * cleared after the first report; failure events have no such limit.
     */
    private boolean mDeviceInfoLogPending = true;

    /**
     * Keeps the indicator row, the current plate number in DeviceManager and the action button in
     * step with the page the user swipes to.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // updateIndicator also records the selected device's plate number in DeviceManager
            // before updateEnterButton reads the device at the new position.
            updateIndicator(mPlateNumViewPager.getAdapter().getCount(), position);
            updateEnterButton();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs the same start-up path as the logged-in branch of onCreate, for a login that completes
     * after this activity was created.
     */
    private LoginListeners.LoginListener mLoginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSuccess(Activity activity, String uid) {
            // Reads the uid back from the login store rather than using the callback argument. An
            // empty uid or "-1" counts as not logged in, and then nothing happens.
            final String uid2 = LoginFacade.getStore().getUid();
            Logger.info("MainActivity", "login success uid = " + uid2 + "    role===" + LoginFacade.getStore().getRole());

            if (TextUtils.isEmpty(uid2) || "-1".equals(uid2)) {
            } else {
                setupOmegaTracking();

                StatsTracker.track("car_recorder_login_ck");
                Intent intent = new Intent(MainActivity.this, TCPService.class);
                startService(intent);

                HttpHeaders.put("token", LoginFacade.getStore().getToken());

                requestDevices(false);
            }

        }

        @Override
        public void onCancel() {
            // Cancelling login closes the home screen rather than leaving it without a user.
            finish();
            Logger.info("MainActivity", "login onCancel");
        }
    };

    /**
     * Reacts to hotspot connection events from ConnectManager. Callbacks that touch the UI return
     * early once the activity is finishing, so no toast or activity start targets a closing
     * screen.
     */
    private ConnectListener mHotspotListener = new ConnectListener() {

        @Override
        public void onConnecting(String ssid) {
            mConnectPending = true;
        }

        @Override
        public void onConnectSuccess(final HotsPotInfo deviceInfo) {
            if (isFinishing()) {
                return;
            }

            if (mConnectPending) {
                IconToast.show(MainActivity.this, R.drawable.icon_toast_ok, getString(R.string.dru_text_connect_success));
            }

            // The media list opens automatically only when
            // ActivityState.sVolatileApplicationForeground is 0 and sAutoOpenMediaList is true.
            // The start goes through runOnUiThread so it runs on the main thread whatever thread
            // delivered the callback.
            if (ActivityState.sVolatileApplicationForeground == 0 && sAutoOpenMediaList) {
                Logger.debug("onConnectWifiListener", "MainActivity.onConnectSuccess.startMediaListActivity");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        openMediaList();
                    }
                });
            } else {
                Logger.debug("onConnectWifiListener", "MainActivity.onConnectSuccess");
            }
        }

        @Override
        public void onConnectTimeout(HotsPotInfo deviceInfo) {
            if (isFinishing()) {
                return;
            }
            IconToast.show(MainActivity.this, R.drawable.icon_toast_hint, getString(R.string.dru_text_connect_timeout));
        }

        @Override
        public void onDisconnect() {
            if (isFinishing()) {
                return;
            }

            // Uses the same ActivityState.sVolatileApplicationForeground == 0 condition as the
            // auto-open of the media list.
            if (ActivityState.sVolatileApplicationForeground == 0) {
                IconToast.show(MainActivity.this, R.drawable.icon_toast_hint, getString(R.string.dru_text_connect_disconnect));
            }
        }

        @Override
        public void onDeviceChanged(String currentSn, String nextSn) {
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this, false);
        setContentView(R.layout.activity_main);

        // Registered before the login check below, so a login started from here still reaches
        // mLoginListener.
        LoginFacade.getListeners().addLoginListener(mLoginListener);

        mSideMenu = new SideMenu(this, getFragmentManager());
        mSideMenu.setup(true);

        ActivityHelper.register(this);

        // A login check runs for every stored role except 403.
        if (LoginFacade.getStore().getRole() != 403) {
            LoginFacade.getActions().checkLogin(this);
        }

        final String uid = LoginFacade.getStore().getUid();
        Logger.info("MainActivity", "uid = " + uid);

        // Same uid rule as in the login listener: empty or "-1" opens the login page. Otherwise
        // the logged-in start-up runs immediately.
        if (TextUtils.isEmpty(uid) || "-1".equals(uid)) {
            configureLoginPage();
        } else {
            setupOmegaTracking();
            Intent intent = new Intent(this, TCPService.class);
            startService(intent);
            HttpHeaders.put("token", LoginFacade.getStore().getToken());
            requestDevices(false);
        }

        // The notice view is moved below the status bar by copying its layout params into
        // RelativeLayout params whose top margin equals the status bar height.
        mNoticeView = (SpecialCarAppealNoticeView) findViewById(R.id.sc_notice_view);
        // 增加偏移
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mNoticeView.getLayoutParams());
        layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        mNoticeView.setLayoutParams(layoutParams);


        mEnterDeviceButton = (TextView) findViewById(R.id.enter_device_btn);

        mPlateNumViewPager = (ViewPager) findViewById(R.id.plateNumViewPager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        mPlateNumViewPager.addOnPageChangeListener(mPageChangeListener);
        mPlateNumAdapter = new PlateNumAdapter(this);
        // updateDeviceList later replaces this adapter's devices once they arrive from the network
        // or the cache.
        mPlateNumViewPager.setAdapter(mPlateNumAdapter);

        ConnectManager.getInstance().addListener(mHotspotListener);

        initOptions();

        // Polling starts whether or not a user is logged in; requestDevices returns at once while
        // there is no usable uid.
        startRefreshTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying a non-empty needConnectSn extra does anything: it jumps straight
        // to ConnectingActivity for that value.
        String needConnectSn = intent.getStringExtra("needConnectSn");
        if (!TextUtils.isEmpty(needConnectSn)) {
            ConnectingActivity.start(this, needConnectSn);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSideMenu) {
            mSideMenu.release();
        }
        // Undoes the listener registrations made in onCreate.
        mPlateNumViewPager.removeOnPageChangeListener(mPageChangeListener);

        LoginFacade.getListeners().removeLoginListener(mLoginListener);

        // Disconnecting here means leaving the home screen also drops any hotspot connection.
        ConnectManager.getInstance().disconnect();
        ConnectManager.getInstance().removeListener(mHotspotListener);

        // Ends the three-second device polling.
        stopRefreshTimer();
    }

    /**
     * Opens SettingActivity for a result. onActivityResult treats RESULT_OK for this same request
     * code as a sign-out.
     */
    public void mine(View view) {
        StatsTracker.track("car_recorder_home_me_ck");

        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, 0x3e9);
    }

    /**
     * 获取车牌号列表，获取后调用 DeviceManager.setDevices
     */
    private void requestDevices(final boolean refresh) {
        // No request is made without a usable uid, so the timer's calls do nothing before login.
        final String uid = LoginFacade.getStore().getUid();
        if (TextUtils.isEmpty(uid) || "-1".equals(uid)) {
            return;
        }

        // Posted to the UI thread because the refresh timer calls this method from its own thread,
        // while the loading overlay, dialogs and adapter updates below touch views.
        runOnUiThread(new Runnable() {

            public void run() {

                // refresh is true for timer calls and false for user-facing loads. Only
                // user-facing loads show the loading overlay, the network-error dialog and the
                // failure event.
                if (!refresh) {
                    showLoading(R.string.dru_loading);
                }
                final DevicesRequest request = new DevicesRequest();
                // Long.parseLong throws NumberFormatException for a uid that is not a number; the
                // check above rules out only empty and "-1".
                request.setJsUid(Long.parseLong(LoginFacade.getStore().getUid()));
                request.setPhone(LoginFacade.getStore().getPhone());

                ApiService apiService = ApiClient.create(ApiService.class, getApplicationContext(), request, false);

                // onResponse and onSuccess both lead to handleDevices, so the result is handled
                // the same way whichever one the callback invokes.
                apiService.queryDevices(request, new HttpCallback() {

                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        handleDevices((DevicesResponse) baseResponse);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleDevices((DevicesResponse) object);
                    }

                    public void handleDevices(DevicesResponse baseResponse) {
                        super.onResponse(baseResponse);
                        // A device list is accepted only when the response exists, has status 0
                        // and holds at least one device. Any other answer falls back to querying
                        // plate numbers alone.
                        if (null != baseResponse && 0 == baseResponse.getStatus() && null != baseResponse.getDevices() && baseResponse.getDevices().size() > 0) {
                            DeviceManager.getInstance().setDevices(baseResponse.getDevices());
                            if (!refresh) {
                                hideLoading();
                            }
                            // Caches the list per uid; the Cancel button of the error dialog
                            // reloads it from here when the network fails later.
                            ConnectGuideStore guideStore = new ConnectGuideStore(MainActivity.this);
                            guideStore.saveDevices(LoginFacade.getStore().getUid(), DeviceManager.getInstance().getDevices());

                            updateDeviceList();

                            // Reports the phone captured when the request was built.
                            logDeviceInfo(request.getPhone(), baseResponse.getDevices());
                        } else {
                            PlatenosRequest platenosRequest = new PlatenosRequest();
                            platenosRequest.setJsUid(Long.parseLong(LoginFacade.getStore().getUid()));
                            ApiService apiService = ApiClient.create(ApiService.class, getApplicationContext(), platenosRequest, false);
                            apiService.queryPlatenos(platenosRequest, new HttpCallback() {

                                @Override
                                public void onResponse(BaseResponse baseResponse) {
                                    handlePlatenos((PlatenosResponse) baseResponse);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    handlePlatenos((PlatenosResponse) object);
                                }

                                public void handlePlatenos(PlatenosResponse baseResponse) {
                                    super.onResponse(baseResponse);
                                    // Loading is hidden on any answer to the fallback query,
                                    // including a non-zero status.
                                    if (!refresh) {
                                        hideLoading();
                                    }

                                    List<Device> list = new ArrayList<Device>();
                                    // Entries that are null or have an empty plate number are
                                    // skipped. Each kept entry becomes a Device with only a plate
                                    // number, so its device id is null and updateEnterButton
                                    // offers the tachograph info page.
                                    if (null != baseResponse && 0 == baseResponse.getStatus() && null != baseResponse.getPlateNoList()) {
                                        for (PlatenosResponse.PlateNumber p : baseResponse.getPlateNoList()) {
                                            if (null != p && !TextUtils.isEmpty(p.getPlateNumber())) {
                                                Device device = new Device();
                                                device.setPlateNumber(p.getPlateNumber());
                                                list.add(device);
                                            }
                                        }
                                    }

                                    // Stored even when empty. updateDeviceList then shows a single
                                    // blank page whose button offers re-login.
                                    DeviceManager.getInstance().setDevices(list);

                                    ConnectGuideStore guideStore = new ConnectGuideStore(MainActivity.this);
                                    guideStore.saveDevices(LoginFacade.getStore().getUid(), DeviceManager.getInstance().getDevices());

                                    updateDeviceList();
                                }

                                @Override
                                public void onFailure(IOException exception) {
                                    // A failed fallback query behaves like a failed device query,
                                    // except that no failure event is logged.
                                    super.onFailure(exception);
                                    if (!refresh) {
                                        hideLoading();
                                        CommonDialog dialog = new CommonDialog();
                                        dialog.setCancelable(false);
                                        dialog.setMessage(getString(R.string.dru_network_error));
                                        // Cancel falls back to the devices cached for this uid by
                                        // an earlier successful load.
                                        dialog.setLeftButton(getString(R.string.dru_cancel), false, new CommonDialog.DialogListener() {
                                            @Override
                                            public void onClick(CommonDialog dialog, View button) {
                                                dialog.dismissAllowingStateLoss();
                                                ConnectGuideStore guideStore = new ConnectGuideStore(MainActivity.this);
                                                DeviceManager.getInstance().setDevices(guideStore.loadDevices(LoginFacade.getStore().getUid()));
                                                updateDeviceList();
                                            }
                                        });
                                        // Retry restarts from the device query with the same
                                        // refresh flag, so the dialog appears again if the query
                                        // fails again.
                                        dialog.setRightButton(getString(R.string.dru_retry), true, new CommonDialog.DialogListener() {
                                            @Override
                                            public void onClick(CommonDialog dialog, View button) {
                                                dialog.dismissAllowingStateLoss();
                                                requestDevices(refresh);
                                            }
                                        });
                                        dialog.show(getFragmentManager(), "");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        super.onFailure(exception);
                        // Timer refreshes fail silently. A user-facing load gets a non-cancelable
                        // dialog offering either the cached devices or a retry.
                        if (!refresh) {
                            hideLoading();
                            CommonDialog dialog = new CommonDialog();
                            dialog.setCancelable(false);
                            dialog.setMessage(getString(R.string.dru_network_error));
                            dialog.setLeftButton(getString(R.string.dru_cancel), false, new CommonDialog.DialogListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View button) {
                                    dialog.dismissAllowingStateLoss();
                                    ConnectGuideStore guideStore = new ConnectGuideStore(MainActivity.this);
                                    DeviceManager.getInstance().setDevices(guideStore.loadDevices(LoginFacade.getStore().getUid()));
                                    updateDeviceList();
                                }
                            });
                            dialog.setRightButton(getString(R.string.dru_retry), true, new CommonDialog.DialogListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View button) {
                                    dialog.dismissAllowingStateLoss();
                                    requestDevices(refresh);
                                }
                            });
                            dialog.show(getFragmentManager(), "");

                            // 在请求失败后再记录一次网络请求失败的情况
                            logRequestFailure(request.getPhone());
                        }

                    }
                });
            }
        });


    }

    /**
     * 请求成功后的打点
     */
    private void logDeviceInfo(String phone, List<Device> deviceList) {
        // Skipped while finishing, and for a missing phone or an empty list. mDeviceInfoLogPending
        // then stays set, so a later success can still report.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(phone) || deviceList == null || deviceList.isEmpty()) {
            return;
        }
        if (mDeviceInfoLogPending) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("phone", phone);
            data.put("request", "success");

            Device device;
            StringBuilder sb = new StringBuilder();

            // For two devices the text reads
            // "1:[deviceId:…,plateNumber:…,online:…,frontVideoSwitch:…,backVideoSwitch:…]，2:[…]".
            // A single device gets no number prefix, and entries are joined by a full-width comma
            // with none after the last.
            for (int i = 0; i < deviceList.size(); i++) {
                device = deviceList.get(i);

                // 如果有不止一台记录，则编号
                if (deviceList.size() > 1) {
                    sb.append((i + 1)).append(":");
                }
                sb.append("[");
                sb.append("deviceId:").append(device.getDeviceId());
                sb.append(",plateNumber:").append(device.getPlateNumber());
                sb.append(",online:").append(device.getOnline());
                sb.append(",frontVideoSwitch:").append(device.getFrontVideoSwitch());
                sb.append(",backVideoSwitch:").append(device.getBackVideoSwitch());
                sb.append("]");
                if (i != deviceList.size() - 1) {
                    sb.append("，");
                }
            }

            data.put("deviceInfo", sb.toString());
            StatsTracker.track("car_recorder_main_device_info", data);
            mDeviceInfoLogPending = false;
        }
    }

    /**
     * 请求失败的打点
     */
    private void logRequestFailure(String phone) {
        if (isFinishing()) {
            return;
        }
        // Uses the same event name as the success report, with request set to fail. There is no
        // once-only flag, so every failed user-facing load sends one.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("phone", phone);
        data.put("request", "fail");
        StatsTracker.track("car_recorder_main_device_info", data);

    }

    private void updateDeviceList() {

        // Works on a copy, so the placeholder added below leaves DeviceManager's list untouched.
        List<Device> devices = new ArrayList<Device>();
        devices.addAll(DeviceManager.getInstance().getDevices());
        // An empty list becomes one blank Device, so the pager always has a page and the indicator
        // and button always find a device at the current position.
        if (devices.size() == 0) {
            devices.add(new Device());
        }


        // currPage stays -1 unless the new list has the adapter's length and the
        // position-by-position comparison finds a matching plate number and device id. Two empty
        // values count as equal. In that case the current page number is kept.
        int currPage = -1;
        if (null != mPlateNumAdapter) {
            int count = mPlateNumAdapter.getCount();
            if (devices.size() == count) {
                for (int i = 0; i < count; i++) {
                    Device tempDev = mPlateNumAdapter.getDevice(i);
                    if (TextUtils.isEmpty(devices.get(i).getPlateNumber()) && TextUtils.isEmpty(tempDev.getPlateNumber())
                            || devices.get(i).getPlateNumber() != null && devices.get(i).getPlateNumber().equals(tempDev.getPlateNumber())) {
                        if (TextUtils.isEmpty(devices.get(i).getDeviceId()) && TextUtils.isEmpty(tempDev.getDeviceId())
                                || devices.get(i).getDeviceId() != null && devices.get(i).getDeviceId().equals(tempDev.getDeviceId())) {
                            currPage = mPlateNumViewPager.getCurrentItem();
                        }
                    }
                }
            }
        }

        // notifyDataSetChanged follows setDevices so the pager rebuilds its pages from the new
        // list.
        mPlateNumAdapter.setDevices(devices);
        mPlateNumAdapter.notifyDataSetChanged();

        //有相同设备时保留当前页码
        if (currPage >= 0 && currPage < devices.size()) {
            mPlateNumViewPager.setCurrentItem(currPage);
        }

        // Redraws the indicator and button for whichever page is current after the update.
        updateIndicator(mPlateNumAdapter.getCount(), mPlateNumViewPager.getCurrentItem());
        updateEnterButton();
    }

    private void updateEnterButton() {
        // Picks the action from the current page's device. A null plate number, as on the blank
        // placeholder, means re-login. A plate number with a null device id means the tachograph
        // info page, and both present means connecting. Each call installs a new click listener in
        // place of the previous one.
        final Device device = mPlateNumAdapter.getDevice(mPlateNumViewPager.getCurrentItem());
        if (device.getPlateNumber() == null) {
            mEnterDeviceButton.setText(R.string.dru_relogin);
            mEnterDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.relogin();
                }
            });
        } else if (device.getDeviceId() == null) {
            mEnterDeviceButton.setText(R.string.dru_what_is_tachograph);
            mEnterDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openTachographInfo();
                }
            });
        } else {
            mEnterDeviceButton.setText(R.string.dru_add_tachograph);
            mEnterDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openDeviceConnect();
                }
            });
        }
    }

    private void relogin() {
        // Logs out, stops the TCPService started after login and reopens the login page. The login
        // listener runs the start-up path again after the next login.
        LoginFacade.getActions().logout(getApplicationContext());
        stopService(new Intent(this, TCPService.class));
        configureLoginPage();
    }

    private void openTachographInfo() {
        StatsTracker.track("car_recorder_home_understand_ck");
        startActivity(new Intent(this, AboutTachographActivity.class));
    }

    private void openDeviceConnect() {
        StatsTracker.track("car_recorder_home_view_ck");
        // Reads the current device from DeviceManager rather than from the pager. A missing device
        // or an empty device id only shows a toast asking the user to choose a device.
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            Toast2.show(this, "请选择设备");
        } else {
            Intent intent = new Intent(this, ConnectJumpActivity.class);
            intent.putExtra("param_in_sn", device.getDeviceId());
            startActivity(intent);
        }
    }

    private void updateIndicator(int itemCount, int current) {
        // Stores the current page's plate number in DeviceManager, then rebuilds the indicator
        // from scratch. It draws one bar per page with the current one highlighted, and no bars at
        // all when there is only one page.
        Device device = mPlateNumAdapter.getDevice(current);
        DeviceManager.getInstance().setCurrentPlateNumber(device.getPlateNumber());
        mIndicatorLayout.removeAllViews();

        if (itemCount > 1) {
            View itemView;
            for (int i = 0; i < itemCount; i++) {
                itemView = createIndicatorView(i == current);
                mIndicatorLayout.addView(itemView);
            }
        }
    }

    private View createIndicatorView(boolean isSelected) {
        View view = new View(this);


        // Bar size and horizontal margin come from dimension resources. The selected and normal
        // states use separate drawables.
        int margin = getResources().getDimensionPixelSize(R.dimen.dru_enter_device_page_indicator_margin);
        int width = getResources().getDimensionPixelSize(R.dimen.dru_dp_30);
        int height = getResources().getDimensionPixelSize(R.dimen.dru_dp_3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(params);

        if (isSelected){
            view.setBackgroundResource(R.drawable.enter_device_indicator_sel);
        } else {
            view.setBackgroundResource(R.drawable.enter_device_indicator_nor);
        }

        return view;
    }

    private void configureLoginPage() {
        // Sets up the login page so it cannot be skipped, gives it the agreement link and title,
        // and turns the agreement check off, then opens it with the application context.
        LoginFacade.getConfig().setCanSkip(false);
        LoginFacade.getConfig().setAgreementUrl("https://agreement.example/index.html");
        LoginFacade.getConfig().setAgreementTitle("《用户协议和隐私条款》");
        LoginFacade.getConfig().setCheckAgreement(false);
        LoginFacade.getActions().goLogin(getApplicationContext());
    }

    private void initOptions() {
        RecyclerView gridView = (RecyclerView) findViewById(R.id.options);
        // Options sit in a three-column grid, shown in the order they are added below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gridView.setLayoutManager(layoutManager);

        mOptionsAdapter = new OptionsAdapter(this);
        gridView.setAdapter(mOptionsAdapter);

        List<OptionsAdapter.OptionItem> optionItemList = new ArrayList<OptionsAdapter.OptionItem>();
        optionItemList.add(new OptionsAdapter.OptionItem(R.drawable.dru_option_ic_local_video, R.string.dru_local_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.track("car_recorder_localvideo_ck");
                Intent intent = new Intent(MainActivity.this, MediaLocalActivity.class);
                startActivity(intent);
            }

        }));
        optionItemList.add(new OptionsAdapter.OptionItem(R.drawable.dru_option_ic_sos, R.string.dru_one_key_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.track("car_recorder_home_oneclickassistance_ck");
                Intent intent = new Intent(MainActivity.this, AlarmDetailsActivity.class);
                startActivity(intent);
            }
        }));
        optionItemList.add(new OptionsAdapter.OptionItem(R.drawable.dru_option_ic_call, R.string.dru_call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:000-000-0000"));
                startActivity(callIntent);
            }
        }));
        optionItemList.add(new OptionsAdapter.OptionItem(R.drawable.dru_option_ic_help, R.string.dru_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.track("car_recorder_home_instruction_ck");
                WebViewActivity.start(MainActivity.this, getString(R.string.dru_instructions), "https://help.example/guide");
            }
        }));

        mOptionsAdapter.setItems(optionItemList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in mine. A RESULT_OK from settings disconnects any hotspot
        // and reopens the login page.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x3e9) {
            ConnectManager.getInstance().disconnect();
            configureLoginPage();
        }
    }

    private void openMediaList() {
        Intent intent = new Intent(this, MediaListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice view runs from onResume to onStop, so it keeps running while the activity is
        // paused but still visible.
        mNoticeView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mNoticeView.stop();
    }

    private void startRefreshTimer() {
        // Stops any earlier timer first, so repeated calls never leave two timers polling.
        stopRefreshTimer();
        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                requestDevices(true);
            }
        };
        mRefreshTimer = new Timer();
        // The first refresh fires after 3 seconds and then every 3 seconds on the Timer's own
        // thread. That thread is why requestDevices posts its work to the UI thread.
        mRefreshTimer.schedule(mRefreshTask, 3 * 1000, 3 * 1000);
    }

    private void stopRefreshTimer() {
        // Does nothing when nothing is scheduled. Otherwise it cancels the task and the timer and
        // clears both fields, so startRefreshTimer can create new ones.
        if (mRefreshTask != null) {
            mRefreshTask.cancel();
            mRefreshTask = null;
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    /**
     * 设置 Omega 打点 SDK，此处添加手机号和 Uid 信息
     */
    private void setupOmegaTracking() {
        // Records on the home-shown event whether notifications are enabled, as a string.
        StatsTracker.track("car_recorder_home_sw", "noti_enabled", NotificationManagerCompat.from(this).areNotificationsEnabled() + "");
        // Phone and uid are read once here, so the OmegaSDK callbacks keep returning these values
        // until this method runs again after a new login.
        final String phone = LoginFacade.getStore().getPhone();
        final String uid = LoginFacade.getStore().getUid();
        OmegaSDK.setGetPhone(new OmegaConfig.IGetPhone() {
            @Override
            public String getPhone() {
                return phone;
            }
        });
        OmegaSDK.setGetUid(new OmegaConfig.IGetUid() {
            @Override
            public String getDidiPassengerUid() {
                return uid;
            }
        });
    }
}
