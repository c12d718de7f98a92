/*
 * Shows the connection failure page for one device, named by the sn extra, and lets the user
 * retry. onCreate closes the page at once when sn is empty. Otherwise it registers a callback with
 * the shared wifi connect manager, so that a successful connection reported while the page is open
 * finishes it. onDestroy removes that callback so the manager stops calling into a destroyed
 * activity. reconnect hands the same sn to ConnectingActivity and closes this page.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectCallback;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;

public class ConnectFailedActivity extends BaseActivity {

    /**
     * Only onConnected acts. Timeout, over-time and state-change reports are left empty, so they
     * leave this page as it is.
     */
    private ConnectCallback connectListener = new ConnectCallback() {
        @Override
        public void onConnected(HotsPotInfo hotsPotInfo) {
            finish();
            AppLogger.debug("onConnectWifiListener", "ConnectFailedActivity.onConnectSuccess");
        }

        @Override
        public void onConnectTimeout(String wifiName, String where, String msg, String commandId) {

        }

        @Override
        public void onOverTime(String wifiName, String where, String msg, String commandId) {

        }

        @Override
        public void onStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_connect_failed);
        sn = getIntent().getStringExtra("sn");
        // Returning early skips the listener registration and the tracking event, so nothing else
        // runs for an activity without a device.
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

        ConnectWifiManager.getInstance().addListener(connectListener);
        EventTracker.trackEvent("car_recorder_error_ck");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectWifiManager.getInstance().removeListener(connectListener);
    }

    private String sn;

    public void reconnect(View view) {
        EventTracker.trackEvent("car_recorder_error_restart_ck");
        ConnectingActivity.start(this, sn);
        finish();
    }

}
