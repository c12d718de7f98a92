/*
 * Runs the wifi connection to one device, named by the sn extra, while a progress bar fills over
 * 36 seconds. onCreate checks sn, registers a receiver for wifi permission denial and asks for
 * permissions. Only when every permission is granted does startProgress register the connect
 * callback, start the connection and start the progress ticks. The callback closes the page on
 * success or cancel, moves to ConnectFailedActivity on a timeout, and shows a blocking dialog on
 * other failures. onDestroy undoes the callback, the pending ticks and the receiver.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.commoninterfacelib.permission.PermissionCallback;
import com.didi.commoninterfacelib.permission.PermissionManager;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectCallback;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.WirelessHotspotConnector;
import com.didi.drivingrecorder.user.lib.ui.permission.PermissionGroups;
import com.didi.drivingrecorder.user.lib.ui.view.ConnectingWifiProgress;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ConnectingActivity extends BaseActivity {

    /**
     * With a 36000 ms timeout and 20 ms steps, the bar takes 1800 ticks to fill.
     */
    private final long timeoutMillis = 36L * 1000;
    private final long intervalMillis = 20L;
    /**
     * Each message adds one interval to elapsed and redraws the bar. For example, at 18000 ms the
     * progress is 18000 / 36000 * 100 = 50. Once elapsed passes the timeout no new message is
     * posted, so the ticks end. All messages use what 0, which the failure paths remove to freeze
     * the bar.
     */
    private Handler progressHandler = new Handler() {

        // Kept inside the handler and never reset, so it counts from the first tick this activity
        // posted.
        private long elapsed;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            elapsed += intervalMillis;
            if (elapsed <= timeoutMillis) {
                float progress = elapsed * 1.0f / timeoutMillis * 100;
                progressView.setProgress(progress);
                progressHandler.sendEmptyMessageDelayed(0, intervalMillis);
            }
        }
    };
    /**
     * The connect manager reports a timeout, a cancel by the user and the other failures through
     * onConnectTimeout, told apart by where.
     */
    private ConnectCallback connectListener = new ConnectCallback() {
        @Override
        public void onConnected(HotsPotInfo hotsPotInfo) {
            AppLogger.debug("onConnectWifiListener", "ConnectingActivity.onConnectSuccess");
            finish();
        }

        @Override
        public void onConnectTimeout(String wifiName, String where, String msg, String commandId) {
            if ("cancel".equals(where)) {
                finish();
            } else if ("timeout".equals(where)) {
                onTimeout(wifiName);
            } else {
                onConnectFailed(sn, msg);
            }
        }

        @Override
        public void onOverTime(String wifiName, String where, String msg, String commandId) {
            onConnectFailed(sn, msg);
        }

        @Override
        public void onStateChanged(int state) {

        }

        private void onTimeout(String wifiName) {
            // Without this guard, a failure reported after the page began closing would still open
            // ConnectFailedActivity.
            if (isFinishing()) {
                return;
            }
            openConnectFailed(sn);
            //得到用户的手机当前连接的ssid
            String currentSSID = new WirelessHotspotConnector(ConnectingActivity.this).getCurrentSsid();
            HashMap<String,Object> map = new HashMap<>();
            map.put("currentSSID",currentSSID);
            map.put("wifiName",wifiName);
            map.put("HotsPot.sn",sn);
            map.put("HotsPot.ssid",wifiName);
            EventTracker.trackEventWithAttrs("car_recorder_connect_timeout", map);
        }

        private void onConnectFailed(String sn, final String msg) {
            if (isFinishing()) {
                return;
            }
            if (progressHandler != null) {
                progressHandler.removeMessages(0);
            }
            // The dialog cannot be cancelled, and its only button finishes the activity. An empty
            // or null msg falls back to the generic connection-failed text.
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setIconRes(R.drawable.icon_hint)
                    .setCancelable(false)
                    .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.dru_text_connect_failed) : msg)
                    .setConfirmButton(ConnectingActivity.this, R.string.dru_i_know, () -> finish())
                    .build();
            dialog.show(getSupportFragmentManager(), "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("sn", sn);
            map.put("msg", msg);
            EventTracker.trackEventWithAttrs("car_recorder_connect_fail_msg", map);

        }
    };
    private ConnectingWifiProgress progressView;
    private String sn;

    /**
     * Entry point used by the other connect pages. The sn becomes the extra that onCreate
     * requires, and an empty one closes the new page at once.
     */
    public static void start(Context context, String sn) {
        Intent intent = new Intent(context, ConnectingActivity.class);
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_connecting);
        progressView = findViewById(R.id.timeoutProgress);
        sn = getIntent().getStringExtra("sn");
        // Returning here skips registerWifiReceiver. restoreWifiReceiver in onDestroy catches the
        // IllegalArgumentException that unregisterReceiver throws for a receiver that was never
        // registered.
        if (TextUtils.isEmpty(sn)) {
            finish();
            return;
        }
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setLeftText(getString(R.string.dru_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerWifiReceiver();

        EventTracker.trackEvent("car_recorder_connect_sw");
        requestPermissions();

    }

    /**
     * Called only from onPermissionGranted, so neither the connection nor the progress starts
     * until every permission from PermissionGroups.getAll is granted.
     */
    private void startProgress() {
        registerWifiListener();
        progressHandler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    private void registerWifiListener() {
        ConnectWifiManager.getInstance().addListener(connectListener);
        // The listener is added before connect, so a result the manager reports during the connect
        // call is not missed.
        ConnectBizManager.getInstance().connect(this, DeviceCache.getInstance().getDevice(sn));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectWifiManager.getInstance().removeListener(connectListener);
        // Removing the queued ticks keeps the handler from touching progressView after the
        // activity is gone.
        progressHandler.removeMessages(0);
        restoreWifiReceiver();
    }

    public void cantConnectHelp(View view) {
        EventTracker.trackEvent("car_recorder_connect_no_ck");
        openConnectFailed(sn);
    }

    /**
     * Finishing right after the start swaps this page for the failure page in the back stack, so
     * going back from it skips the connecting screen.
     */
    private void openConnectFailed(String sn) {
        Intent intent = new Intent(this, ConnectFailedActivity.class);
        intent.putExtra("sn", sn);
        startActivity(intent);
        finish();
    }


    /**
     * Every answer arrives through isAllGranted. If all are granted the connection starts; any
     * denial builds the missing-permission message in checkPermissions.
     */
    protected void requestPermissions() {
        String[] permissions=PermissionGroups.getAll();
        PermissionManager.requestPermissions(this, new PermissionCallback() {
            @Override
            public void isAllGranted(boolean isAllGranted, String[] denied) {
                if (isAllGranted) {
                    onPermissionGranted(Arrays.asList(permissions));
                } else {
                    onPermissionDenied(Arrays.asList(denied));
                }
            }
        }, permissions, false);
    }

    protected void onPermissionGranted(List<String> permissions) {
        startProgress();
    }

    protected void onPermissionDenied(List<String> permissions) {
        checkPermissions();
    }

    /**
     * Checks the storage, location and phone-state groups one by one and adds one localized line
     * per missing group. Example: with storage and phone missing, the builder holds the storage
     * text, a newline, the phone text and a newline; the last newline is then cut. If nothing is
     * missing the message is empty.
     */
    private void checkPermissions(){
        //存储，手机信息，地址
        boolean hasStorage= PermissionManager.hasAllPermissions(this,PermissionGroups.STORAGE);
        boolean hasLocation=PermissionManager.hasAllPermissions(this,PermissionGroups.LOCATION);
        boolean hasPhone=PermissionManager.hasAllPermissions(this,new String[]{"android.permission.READ_PHONE_STATE"});
        StringBuilder sb=new StringBuilder();
        if(!hasStorage){
            sb.append(getResources().getString(R.string.dru_permission_storage));
            sb.append("\n");
        }
        if(!hasLocation){
            sb.append(getResources().getString(R.string.dru_permission_location));
            sb.append("\n");
        }
        if(!hasPhone){
            sb.append(getResources().getString(R.string.dru_permission_phone));
            sb.append("\n");
        }

        // Trims only when the text is longer than one newline, so an empty builder is left as it
        // is.
        if(sb.length()>"\n".length()){
            sb.delete(sb.length()-"\n".length(),sb.length());
        }
        showMessage(sb.toString());
    }


    /**
     * Opens the app's settings page; onActivityResult asks again on return (request code 10).
     */
    public void openPermissionSettings() {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)), 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Asks again whatever the resultCode is. If the user granted everything in settings,
            // this path starts the connection.
            case 10:
                requestPermissions();
                break;
        }
    }

    /**
     * Turns the wifi_permission_denied broadcast into the blocking permission dialog.
     */
    private BroadcastReceiver wifiPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showWifiPermissionDialog();
        }
    };

    private void registerWifiReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wifi_permission_denied");
        // Registered in onCreate, before the permission request, so a denial broadcast is caught
        // for the whole connect attempt.
        registerReceiver(wifiPermissionReceiver,intentFilter);
    }
    private void restoreWifiReceiver() {
        try {
            unregisterReceiver(wifiPermissionReceiver);
        } catch (IllegalArgumentException ignored) {
            // 未注册时无需注销
        }
    }
    /**
     * Uses the same finishing guard and tick removal as the connect failure dialog, and its button
     * also finishes the activity.
     */
    private void showWifiPermissionDialog(){
        if (isFinishing()) {
            return;
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                .setIconRes(R.drawable.icon_hint)
                .setCancelable(false)
                .setMessage(TextUtils.isEmpty("请打开WIFI权限") ? getString(R.string.dru_text_connect_failed) : "请打开WIFI权限")
                .setConfirmButton(this, R.string.dru_i_know, () -> finish())
                .build();
        dialog.show(getSupportFragmentManager(), "");
    }

}
