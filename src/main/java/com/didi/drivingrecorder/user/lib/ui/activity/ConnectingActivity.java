package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.stats.StatsTracker;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.OnConnectWifiListener;
import com.didi.drivingrecorder.user.lib.ui.permission.PermissionGroups;
import com.didi.drivingrecorder.user.lib.ui.view.CommonDialog;
import com.didi.drivingrecorder.user.lib.ui.view.ConnectingWifiProgress;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;

public class ConnectingActivity extends BaseActivity {

    /**
     * 36 s at a 20 ms tick gives 1800 progress steps. For example, elapsed 18000 ms shows 50%.
     */
    private final long timeoutMillis = 36L * 1000;
    private final long intervalMillis = 20L;
    private Handler progressHandler = new Handler() {

        // Never reset, so restarting the progress on the same handler would resume from the old
        // value.
        private long elapsed;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            elapsed += intervalMillis;
            // Stops scheduling once elapsed passes 36000 ms. The last drawn value is 100%. The bar
            // is visual only; the actual timeout comes from onConnectTimeout.
            if (elapsed <= timeoutMillis) {
                float progress = elapsed * 1.0f / timeoutMillis * 100;
                progressView.setProgress(progress);
                progressHandler.sendEmptyMessageDelayed(0, intervalMillis);
            }
        }
    };
    private OnConnectWifiListener connectListener = new OnConnectWifiListener() {
        @Override
        public void onConnectSuccess(HotsPotInfo hotsPotInfo) {
            AppLogger.debug("onConnectWifiListener", "ConnectingActivity.onConnectSuccess");
            finish();
        }

        @Override
        public void onConnectTimeout(HotsPotInfo hotsPotInfo) {
            // Guards against callbacks arriving after the user has already left, which would
            // otherwise open a second failure page.
            if (isFinishing()) {
                return;
            }
            // Opens the failure page and finishes this one. The stats below still run because
            // finish() does not return early.
            openConnectFailed(hotsPotInfo.getSn());
            //得到用户的手机当前连接的ssid
            String currentSSID = ConnectManager.getInstance().getCurrentSsid();
            //得到要绑定的wifi的ssid
            String ssid = ConnectManager.getInstance().getWifiName();
            HashMap<String,Object> map = new HashMap<>();
            map.put("currentSSID",currentSSID);
            map.put("wifiName",ssid);
            map.put("HotsPot.sn",hotsPotInfo.getSn());
            map.put("HotsPot.ssid",hotsPotInfo.getSsid());
            StatsTracker.track("car_recorder_connect_timeout", map);
        }

        @Override
        public void onConnectFailed(String sn, final String msg) {
            if (isFinishing()) {
                return;
            }
            // Freezes the bar while the dialog is up. The dialog is not cancelable, so only its
            // button dismisses it and closes the page.
            if (progressHandler != null) {
                progressHandler.removeMessages(0);
            }
            CommonDialog dialog = new CommonDialog();
            dialog.setIcon(R.drawable.icon_hint);
            dialog.setCancelable(false);
            dialog.setContent(TextUtils.isEmpty(msg) ? getString(R.string.dru_text_connect_failed) : msg);
            dialog.setButton(getString(R.string.dru_i_know), true, (dlg, which) -> {
                dlg.dismissAllowingStateLoss();
                finish();
            });
            dialog.show(getFragmentManager(), "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("sn", sn);
            map.put("msg", msg);
            StatsTracker.track("car_recorder_connect_fail_msg", map);

        }

        @Override
        public void onConnectCancel() {
            finish();
        }

        @Override
        public void onWifiStateChanged(String state) {

        }
    };
    private ConnectingWifiProgress progressView;
    private String sn;

    /**
     * Callers pass the serial here. An empty serial makes onCreate finish at once.
     */
    public static void start(Context context, String sn) {
        Intent intent = new Intent(context, ConnectingActivity.class);
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_connecting);
        progressView = (ConnectingWifiProgress) findViewById(R.id.timeoutProgress);
        sn = getIntent().getStringExtra("sn");
        // Returns before registering the receiver. restoreWifiReceiver tolerates that through its
        // catch.
        if (TextUtils.isEmpty(sn)) {
            finish();
            return;
        }
        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setLeftTextClick(getString(R.string.dru_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerWifiReceiver();

        StatsTracker.track("car_recorder_connect_sw");
        // Connecting starts only from onPermissionGranted. Denial shows a message and never
        // connects.
        requestPermissions();

    }

    private void startProgress() {
        // The listener is added before connect(sn), so a result reported during that call still
        // reaches this page.
        registerWifiListener();
        progressHandler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    private void registerWifiListener() {
        ConnectManager.getInstance().addListener(connectListener);
        ConnectManager.getInstance().connect(sn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removeListener(connectListener);
        // Stops pending ticks so the handler does not touch progressView after destruction.
        progressHandler.removeMessages(0);
        restoreWifiReceiver();
    }

    public void cantConnectHelp(View view) {
        StatsTracker.track("car_recorder_connect_no_ck");
        openConnectFailed(sn);
    }

    private void openConnectFailed(String sn) {
        Intent intent = new Intent(this, ConnectFailedActivity.class);
        intent.putExtra("sn", sn);
        startActivity(intent);
        finish();
    }


    protected void requestPermissions() {
        String[] permissions=PermissionGroups.getAll();
        requestPermission(new RationaleCallback(),permissions);
    }

    @Override
    protected void onPermissionGranted(List<String> permissions) {
        startProgress();
    }

    @Override
    protected void onPermissionDenied(List<String> permissions) {
        checkPermissions();
    }

    private void checkPermissions(){
        //存储，手机信息，地址
        boolean hasStorage= AndPermission.hasPermissions(this,PermissionGroups.STORAGE);
        boolean hasLocation=AndPermission.hasPermissions(this,PermissionGroups.LOCATION);
        boolean hasPhone=AndPermission.hasPermissions(this,new String[]{"android.permission.READ_PHONE_STATE"});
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

        // Drops the trailing line break so the message does not end with an empty line. If
        // everything is granted, an empty message is shown.
        if(sb.length()>"\n".length()){
            sb.delete(sb.length()-"\n".length(),sb.length());
        }
        showMessage(sb.toString());
    }


    @Override
    public void openPermissionSettings() {
        AndPermission.with(this).a().a().a(10);
    }


    class RationaleCallback implements Rationale<List<String>> {

        @Override
        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
            executor.a();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // On return from the settings screen, the whole permission request runs again.
            // Progress starts only if all permissions are granted.
            case 10:
                requestPermissions();
                break;
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. A "wifi_permission_denied" broadcast
     * stops the progress and offers only a button that closes the page.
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
        registerReceiver(wifiPermissionReceiver,intentFilter);
    }
    private void restoreWifiReceiver() {
        try {
            unregisterReceiver(wifiPermissionReceiver);
        } catch (IllegalArgumentException ignored) {
            // 未注册时无需注销
        }
    }
    private void showWifiPermissionDialog(){
        if (isFinishing()) {
            return;
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
        CommonDialog dialog = new CommonDialog();
        dialog.setIcon(R.drawable.icon_hint);
        dialog.setCancelable(false);
        dialog.setContent(TextUtils.isEmpty("请打开WIFI权限") ? getString(R.string.dru_text_connect_failed) : "请打开WIFI权限");
        dialog.setButton(getString(R.string.dru_i_know), true, (dlg, which) -> {
            dlg.dismissAllowingStateLoss();
            finish();
        });
        dialog.show(getFragmentManager(), "");
    }

}
