/*
 * Routes the user to camera calibration, or first to a camera error screen or the recorder
 * connection flow. For the back camera, a device already known to record back video goes straight
 * to the error screen. When no recorder is connected, it registers a Wi-Fi connect listener and
 * opens the connect screen for a result. A connection then opens calibration, while a cancel or a
 * non-OK result finishes this page. MainActivity.sAutoOpenMediaList is turned off while this runs
 * and turned back on when the listener is removed.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectCallback;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;

public class CameraCheckActivity extends BaseActivity {
    boolean isFront = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            isFront = i.getBooleanExtra("isFront", false);
        }

        // Turned off for the duration of the check; unregisterConnectListener turns it back on.
        MainActivity.sAutoOpenMediaList = false;

        if (isFront) {
            checkConnection();
        } else {
            // 后置摄像头如果在录像，提示录像模式，否则检测连接状态
            Device device = DeviceHolder.getInstance().getDevice();
            // Back video switch 1 means the back camera is recording, so calibration is not
            // offered and the error screen opens instead.
            if (device != null && device.getBackVideoSwitch() == 1) {
                openCameraError();
            } else {
                checkConnection();
            }
        }

    }

    private void checkConnection() {
        if (ConnectState.getInstance().isConnected()) {
            openCalibration();
            // Finishing right after starting calibration means back from calibration skips this
            // page.
            finish();
        } else {
            openConnectJump();
        }
    }

    private void openConnectJump() {
        // The listener is added before the connect screen starts, so a connection made there is
        // seen here.
        ConnectWifiManager.getInstance().addListener(connectListener);
        Intent i = new Intent(this, ConnectJumpActivity.class);
        i.putExtra("param_in_sel_plate_num", true);
        i.putExtra("param_in_check_back_cam", !isFront);
        // Request code 1000 is the one onActivityResult checks for the back-camera recording flag.
        startActivityForResult(i, 1000);
    }

    private void openCalibration() {
        Intent i = new Intent(CameraCheckActivity.this, CameraCalibrationActivity.class);
        i.putExtra("isFront", isFront);
        startActivity(i);
    }

    private void openCameraError() {
        Intent i = new Intent(CameraCheckActivity.this, CameraErrorActivity.class);
        i.putExtra("isFront", false);
        startActivity(i);
        finish();
    }

    private ConnectCallback connectListener = new ConnectCallback() {
        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onConnectTimeout(String wifiName, String where, String msg, String commandId) {
            // the user cancelled the connection
            if ("cancel".equals(where)) {
                CameraCheckActivity.this.finish();
            }
        }

        @Override
        public void onOverTime(String wifiName, String where, String msg, String commandId) {

        }

        @Override
        public void onConnected(HotsPotInfo hotsPotInfo) {
            Log.e("dbg", "onConnectSuccess");
            // Calibration is started from the UI thread; this page stays open until the connect
            // screen's result comes back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug("onConnectWifiListener", "CameraCheckActivity.onConnectSuccess");
                    openCalibration();
                }
            });

        }
    };

    private void unregisterConnectListener() {
        MainActivity.sAutoOpenMediaList = true;
        ConnectWifiManager.getInstance().removeListener(connectListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result removes the listener and closes the page before data is read;
        // onDestroy removes the listener again, calling removeListener a second time.
        if (resultCode != RESULT_OK) {
            unregisterConnectListener();
            finish();
            return;
        }

        if (requestCode == 1000) {
            // Example: for the back camera with the flag true, the error screen opens and this
            // page finishes; otherwise this page stays as it is.
            boolean isRecoding = data.getBooleanExtra("param_result_back_cam_recording", false);
            Log.e("dbg", "isRecoding:" + isRecoding + ";isFront:" + isFront);
            if (!isFront && isRecoding) {
                Intent i = new Intent(CameraCheckActivity.this, CameraErrorActivity.class);
                i.putExtra("isFront", false);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops connection callbacks from reaching this page after it
        // is gone and turns the auto-open flag back on.
        unregisterConnectListener();
    }
}
