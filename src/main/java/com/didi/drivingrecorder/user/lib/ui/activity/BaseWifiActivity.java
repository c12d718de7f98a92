/*
 * Base activity that reacts to a device-disconnect event from the event bus by showing one
 * reconnect dialog while the screen is visible. The activity registers in onCreate and unregisters
 * in onDestroy, so it receives events for its whole lifetime. The started flag, set in onStart and
 * cleared in onStop, limits the dialog to the foreground screen. The dialog's reconnect button
 * opens the Wi-Fi connect screen, and showing the dialog logs an analytics event with device id,
 * step and time, plus a page-view event.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelReserved;
import com.didi.drivingrecorder.user.lib.ui.activity.connect.WifiConnectActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseWifiActivity extends BaseActivity {

    /**
     * True between onStart and onStop; onMessageEvent and subclasses, through isStarted, use it to
     * act only while the screen is visible.
     */
    private boolean started;

    /**
     * Set after the first disconnect dialog and never cleared here, so each activity instance
     * shows that dialog at most once however many events arrive.
     */
    private boolean disconnectDialogShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration lets onMessageEvent receive DeviceModelReserved posts. It must stay
        // paired with the unregister in onDestroy, or the bus keeps holding a destroyed activity.
        EventBus.getDefault().register(BaseWifiActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BaseWifiActivity.this);
    }

    /**
     * Delivered on the main thread, so the dialog can be built directly. The main screen never
     * shows it, and the shown flag turns a burst of events into one dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceModelReserved model) {
        if (started && !(this instanceof MainActivity)
                && !disconnectDialogShown) {
            showDisconnectDialog();
            disconnectDialogShown = true;
        }
    }

    private void trackDisconnect() {
        HashMap<String, Object> map = new HashMap<>();
        // currentDevice is a static field and may be null; the event is then sent without
        // device_id.
        if (MainActivity.currentDevice != null) {
            map.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        map.put("step", "disconnect");
        map.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", map);
    }

    public void showDisconnectDialog() {
        new NewCommonDialog.NewCommonDialogBuilder(this).setTitle(getString(R.string.dialog_title_wifi_interrupt))
                .setContent(getString(R.string.dialog_msg_wifi_heartbeat_fail))
                .setRightText(getString(R.string.dialog_btn_reconnect))
                .setRightCallback(() -> {
                    openWifiConnect();
                }).build().show();
        trackDisconnect();

        trackPageEvent("iov_app_dialog_connect_connectoff_sw", this);
    }

    private void openWifiConnect() {
        startActivity(new Intent(this, WifiConnectActivity.class));
    }

    /**
     * Adds a "reconnect" boolean extra for MainActivity and leaves the calling activity running.
     */
    public static void startMainForReconnect(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("reconnect", true);
        activity.startActivity(intent);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A null activity logs nothing; otherwise the page attribute is the class's simple name, e.g.
     * "AdasListActivity".
     */
    public static void trackPageEvent(String trackEvent, Activity activity){
        if(activity == null){
            return;
        }

        EventTracker.trackEventWithAttr(trackEvent, "page", activity.getClass().getSimpleName());
    }
}
