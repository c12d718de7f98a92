/*
 * Shows the last connection failure page for the device named by the sn extra and offers one more
 * retry. It behaves like ConnectFailedActivity apart from its layout. An empty sn closes the page
 * before anything is registered. Otherwise a success reported by the shared connect manager
 * finishes the page while it is open, and onDestroy unregisters the callback. reconnect passes the
 * same sn to ConnectingActivity and closes this page.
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

public class ConnectFailedFinalActivity extends BaseActivity {

    /**
     * Finishes the page on a successful connection. The other three callbacks do nothing, so
     * timeouts and state changes leave the page showing.
     */
    private ConnectCallback connectListener = new ConnectCallback() {
        @Override
        public void onConnected(HotsPotInfo hotsPotInfo) {
            finish();
            AppLogger.debug("onConnectWifiListener", "ConnectFailedFinalActivity.onConnectSuccess");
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
        setContentView(R.layout.activity_connect_failed_final);
        sn = getIntent().getStringExtra("sn");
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

    /**
     * The sn kept from onCreate is passed on unchanged. Finishing here means going back from the
     * connecting screen does not return to this failure page.
     */
    public void reconnect(View view) {
        EventTracker.trackEvent("car_recorder_error_restart_ck");
        ConnectingActivity.start(this, sn);
        finish();
    }

}
