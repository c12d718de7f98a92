/*
 * Runs the entry page of the device self-check, whose next button leads to hardware detection once
 * the recorder's message socket is connected. A recorder system version below 4.8.0 stops the flow
 * with a toast. If the connect state says not connected, or the socket connect fails, the page
 * shows a failure toast and asks ConnectWifiManager to reconnect the device. Otherwise it opens
 * HardwareDetectionActivity with the black box data and finishes. For an asynchronous connect, a
 * ConnectionStatusListener together with an AtomicBoolean lets only the first connection event
 * act, and that event's work runs on the main thread.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import java.util.concurrent.atomic.AtomicBoolean;

import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.ConnectionStatusListener;
import com.didi.dr.message.MessageManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.HardwareDetectionActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;

public class CheckMainActivity extends CheckBaseActivity implements View.OnClickListener {
    private CardView nextButton;
    private ImageView backButton;
    private String systemVersion;
    private String plateNumber;
    /**
     * The flag is reset before each connect attempt, set by the first event handled, and set in
     * onDestroy so later callbacks do nothing.
     */
    private final AtomicBoolean connectEventHandled = new AtomicBoolean(false);

    /**
     * onCreate reads back these extras, and the base class reads the black box data.
     */
    public static void start(Context context, BlackBoxData blackBoxData, String systemVersion, String plateNumber) {
        Intent intent = new Intent(context, CheckMainActivity.class);
        intent.putExtra("black_box_data", blackBoxData);
        intent.putExtra("systemVersion", systemVersion);
        intent.putExtra("plateNumber", plateNumber);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        StatusBarUtils2.setStatusBar(this);
        systemVersion = getIntent().getStringExtra("systemVersion");
        plateNumber = getIntent().getStringExtra("plateNumber");
        initViews();
        EventTracker.trackFunctionClick("设备自检入口页面曝光");
    }

    private void initViews() {
        ImageView headerImageView = findViewById(R.id.image_head);
        Drawable drawable = getResources().getDrawable(R.drawable.check_main_image);
        // The height keeps the drawable's aspect ratio at full screen width. A 1080 px screen and
        // a 750 by 500 drawable give 1080 * 500 / 750 = 720, then 30 dp is added.
        int imageHeight = ScreenUtils.getScreenWidth(this) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if (headerImageView.getLayoutParams() != null) {
            headerImageView.getLayoutParams().height = imageHeight + DensityUtil.dip2px(this, 30.0F);
        }
        nextButton = findViewById(R.id.text_next);
        backButton = findViewById(R.id.imageView_back);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == nextButton) {
            // The version comparison is left to AppUtils; a version below 4.8.0 only shows a
            // toast.
            if (!AppUtils.isVersionAtLeast(systemVersion, "4.8.0")) {
                showToast(R.string.main_check_version_unsupport_toast);
                return;
            }
            connectAndCheck();
        }
    }

    private void connectAndCheck() {
        // The device connect state is checked first, and when it reports not connected the socket
        // is never tried.
        if (ConnectState.getInstance().isNotConnected()) {
            onConnectFailed();
            return;
        }
        // With the socket already up, no listener is needed and the page moves on at once.
        if (MessageManager.getInstance(this).isConnected()) {
            goToHardwareDetection();
        } else {
            try {
                MessageManager.getInstance(this).disconnect();
                // This loading dialog is hidden again in goToHardwareDetection or onConnectFailed.
                showLoading(R.string.loading);
                String ip = ConnectBizManager.getInstance().getConnectLog();
                // The listener is added before connect so a quick connect result is not missed.
                connectEventHandled.set(false);
                MessageManager.getInstance(this).addListener(connectionListener);
                MessageManager.getInstance(this).connect(new IpPortInfo(ip, 8080));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here, from disconnect, addListener or connect, takes the failure
                // path.
                onConnectFailed();
            }
        }
    }

    private void goToHardwareDetection() {
        hideLoading();
        HardwareDetectionActivity.start(this, getBlackBoxData());
        // Finishing this page means back from hardware detection does not return here.
        finish();
    }

    private void onConnectFailed() {
        hideLoading();
        showToast(R.string.socket_connect_fail);
        reportConnectFailure();
    }

    private void reportConnectFailure() {
        // Asks ConnectWifiManager to connect the current device again with code 3, then sets the
        // connect state to 2.
        ConnectWifiManager.getInstance().connectDevice(MainActivity.currentDevice, 3, this);
        ConnectState.getInstance().setState(2);
    }

    /**
     * Each callback posts its UI work to the main looper, so that work runs on the main thread
     * whichever thread delivers the event.
     */
    private ConnectionStatusListener connectionListener = new ConnectionStatusListener() {
        @Override
        public void onConnected() {
            // compareAndSet lets only the first of the three callbacks act, so, for example, a
            // disconnect that follows a handled connect is ignored.
            if (!connectEventHandled.compareAndSet(false, true)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    goToHardwareDetection();
                }
            });
            unregisterListener();
        }

        @Override
        public void onDisconnected() {
            if (!connectEventHandled.compareAndSet(false, true)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConnectFailed();
                }
            });
            unregisterListener();
        }

        @Override
        public void onStatusChanged(int status, String socketType) {
            // Any status change that arrives before connected or disconnected is treated as a
            // failure.
            if (!connectEventHandled.compareAndSet(false, true)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onConnectFailed();
                }
            });
            unregisterListener();
        }
    };

    private void unregisterListener() {
        // Removal runs on a new thread and may finish after the callback returns, while the flag
        // keeps further events from acting meanwhile.
        new Thread() {
            @Override
            public void run() {
                try {
                    MessageManager.getInstance(CheckMainActivity.this).removeListener(connectionListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Marking events as handled stops a late callback from opening the next page or showing a
        // toast after destruction.
        connectEventHandled.set(true);
        unregisterListener();
    }
}
