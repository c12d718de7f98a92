/*
 * Drives the Wi-Fi connection to the recorder and mirrors the shared ConnectState in the screen.
 * onCreate registers for EventBus, finds views, shows the initial step layout, binds clicks and
 * then calls refreshState. Every DeviceInfo event runs refreshState again on the main thread,
 * which switches on the numeric state to choose the single visible container, title, tip, icon and
 * button state. Connect clicks may switch to a manual UI showing the account and password from
 * ConnectWifiManager.lastResponse, open the system Wi-Fi settings, or start an automatic attempt
 * through startConnect. retryCount and manualMode carry the flow between these calls.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.connect;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.FrameSmoothView;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectActivity extends BaseActivity {

    /**
     * Records a click first, then returns without copying if context or text is null; otherwise it
     * puts the text on the clipboard as a plain-text clip and shows a toast.
     */
    private static void copyToClipboard(Context context, String text) {
        EventTracker.trackFunctionClick("");
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null here, in which case the else branch shows the other
        // toast.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("", text);
            clipboard.setPrimaryClip(clip);
            com.base.app.toast.SafeToast.show(Toast.makeText(context, "\u5bc6\u7801\u5df2\u590d\u5236\u5230\u526a\u5207\u677f", Toast.LENGTH_SHORT));
        } else {
            com.base.app.toast.SafeToast.show(Toast.makeText(context, "", Toast.LENGTH_SHORT));
        }
    }

    /**
     * Its label is connectButtonText, and the connect click handler decides what to do by reading
     * that label's current text.
     */
    private FrameSmoothView connectButton;
    private TextView connectButtonText, titleText, tipText;
    private ImageView wifiIcon, closeButton;
    private LinearLayout conditionsLayout, statusLayout, deviceOfflineLayout, openFailLayout,
            connectFailLayout, manualConnectLayout;
    private CardView reconnectButton;
    private TextView wifiNameText, wifiPasswordText;
    private TextView copyText;
    private ConnectStepItem wifiOpenStep, wifiConnectStep, deviceStep;
    private AnimationDrawable wifiAnimation;

    /**
     * Counts startConnect calls that passed the offline check. State 1 resets it to 0, and state 6
     * uses it to choose between the retry layout and manual connection.
     */
    private int retryCount;
    /**
     * True while the manual-connect UI is shown. It changes what a connect click does and whether
     * onResume reports back to ConnectWifiManager.
     */
    private boolean manualMode;
    /**
     * Set when the connecting animation starts from startConnect or from state 5. Nothing in this
     * class sets it back to false, so the first-time block in state 5 runs at most once per
     * activity.
     */
    private boolean animStarted; // 控制动画只运行一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before findViews, and findViews must come before every later
        // call here, because they all use the view fields.
        setContentView(R.layout.activity_connect);

        StatusBarUtils2.setStatusBar(this);

        EventBus.getDefault().register(this);
        findViews();
        showConnectingState();
        bindListeners();
        // Runs last so that the current shared connection state overrides the initial layout set
        // by showConnectingState.
        refreshState();
        EventTracker.trackFunctionClick("");
    }

    /**
     * 显示初始 UI 状态
     */
    private void showConnectingState() {

        // Clears manual mode so that connect clicks and onResume take the automatic path.
        manualMode = false;
        // 设备：直接置为完成
        deviceStep.setStatusWithText(2, "");
        // Wi-Fi 连接：进行中
        wifiConnectStep.setStatus(1);

        // showLayout hides the other five containers before showing the target.
        showLayout(conditionsLayout);
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        closeButton = findViewById(R.id.iv_close);
        titleText = findViewById(R.id.tv_title);
        connectButton = findViewById(R.id.btn_connect);
        connectButtonText = findViewById(R.id.tv_connect_btn);
        tipText = findViewById(R.id.tv_tip);

        wifiIcon = findViewById(R.id.iv_wifi_icon);
        statusLayout = findViewById(R.id.ll_status);
        conditionsLayout = findViewById(R.id.ll_conditions);
        deviceOfflineLayout = findViewById(R.id.ll_device_offline);
        openFailLayout = findViewById(R.id.ll_open_fail);
        connectFailLayout = findViewById(R.id.ll_connect_fail);
        manualConnectLayout = findViewById(R.id.ll_manual_connect);
        reconnectButton = findViewById(R.id.btn_reconnect);

        wifiNameText = findViewById(R.id.tv_wifi_name_msg);
        wifiPasswordText = findViewById(R.id.tv_wifi_pwd_msg);

        copyText = findViewById(R.id.text_copy);

        wifiOpenStep = findViewById(R.id.item_wifi_open_status);
        wifiConnectStep = findViewById(R.id.item_wifi_connect_status);
        deviceStep = findViewById(R.id.item_device_status);
    }

    /**
     * 隐藏其他布局，只显示指定布局
     */
    private void showLayout(LinearLayout target) {
        hideAllLayouts();

        // Only the target is made visible; every caller passes one of the six containers hidden
        // above.
        target.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏状态布局
     */
    private void hideAllLayouts() {
        connectFailLayout.setVisibility(View.GONE);
        conditionsLayout.setVisibility(View.GONE);
        deviceOfflineLayout.setVisibility(View.GONE);
        openFailLayout.setVisibility(View.GONE);
        manualConnectLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
    }

    /**
     *   显示手动连接 UI 界面
     *     - 更新标题文本为“自动连接失败，请手动连接”
     *     - 更新 WiFi 图标样式
     *     - 显示手动连接布局
     */
    private void showManualConnect() {

        EventTracker.trackFunctionClick("");

        titleText.setText("\u81ea\u52a8\u8fde\u63a5\u5931\u8d25\uff0c\n\u8bf7\u624b\u52a8\u8fde\u63a5");
        connectButtonText.setText("");
        // The button is enabled so the next click reaches the manual branch of the connect
        // handler.
        connectButton.setEnabled(true);

        tipText.setText("");
        updateWifiIcon(false);
        showLayout(manualConnectLayout);

        // Depends on ConnectWifiManager.lastResponse already being filled when manual mode is
        // entered; the password click handlers read the same object.
        wifiNameText.setText(ConnectWifiManager.lastResponse.getAccount());
        wifiPasswordText.setText(ConnectWifiManager.lastResponse.getPassword());
        // From here on a connect click opens the system settings, and onResume tells
        // ConnectWifiManager that the user came back from them.
        manualMode = true;
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClicked); // 操作：关闭 Activity，返回上一页
        connectButton.setOnClickListener(new DebouncedClickListener() { // 操作：按当前状态处理点击（手动连接/重新连接/关闭）
            @SuppressLint("")
            @Override
            public void onSingleClick(View v) {

                // The decision rests on the label text, which refreshState and startConnect
                // rewrite for each state.
                String btnText = connectButtonText.getText().toString();

                // Outside manual mode, a label equal to this literal switches to the manual UI
                // without starting any connection.
                if ("".equals(btnText) && !manualMode) {
                    EventTracker.trackFunctionClick("");
                    showManualConnect();
                    return;
                }

                // Any other click while connected simply closes the screen.
                if (ConnectState.getInstance().isNotConnected()) {

                    if (manualMode) {

                        EventTracker.trackFunctionClick("");

                        // 打开系统无线网络设置页面
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity handles the Wi-Fi settings action, the general
                            // settings screen is opened instead.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }

                        // Connect type 2 with connecting set to false marks a manual attempt;
                        // startConnect then skips the status layout because manualMode is true.
                        ConnectWifiManager.getInstance().setConnectType(2);
                        ConnectBizManager.getInstance().setConnecting(false);
                    } else {

                        // State 8 and retryCount only choose which event is tracked; both paths
                        // lead to an automatic attempt of type 1.
                        if (ConnectState.getInstance().getState() == 8) {
                            EventTracker.trackFunctionClick("");
                        } else {
                            if (retryCount == 0) {
                                EventTracker.trackFunctionClick("");
                            } else {
                                EventTracker.trackFunctionClick("");
                            }
                        }

                        ConnectWifiManager.getInstance().setConnectType(1);
                        ConnectBizManager.getInstance().setConnecting(true);
                    }

                    // Both branches go through startConnect, which still refuses to run when the
                    // device reports offline.
                    startConnect();
                } else {
                    finish();
                }
            }
        });
        copyText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The copy label and the password text both copy the password from lastResponse.
                copyToClipboard(getContext(), ConnectWifiManager.lastResponse.getPassword());
            }
        });
        wifiPasswordText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                copyToClipboard(getContext(), ConnectWifiManager.lastResponse.getPassword());
            }
        });
        reconnectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reconnect only acts while not connected; it leaves manual mode and starts a new
                // automatic attempt.
                if (ConnectState.getInstance().isNotConnected()) {
                    manualMode = false;
                    ConnectWifiManager.getInstance().setConnectType(1);
                    ConnectBizManager.getInstance().setConnecting(true);
                    startConnect();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while manualMode is true, including the return from the system
        // Wi-Fi settings opened by the connect click.
        if (manualMode) {
            ConnectWifiManager.getInstance().onManualConnectClicked();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void startConnect() {
        // An online value of 0 stops the attempt before retryCount is increased, so refusals for
        // an offline device do not count as retries.
        if (MainActivity.currentDevice != null && MainActivity.currentDevice.getOnline() == 0) {

            showToast("\u8bb0\u5f55\u4eea\u79bb\u7ebf\uff0c\u8bf7\u786e\u8ba4\u5728\u7ebf\u540e\u91cd\u8bd5");

            return;
        }

        retryCount++;
        // Hidden until refreshState makes it visible again in state 1 or state 5.
        wifiConnectStep.setVisibility(View.INVISIBLE);

        if (MainActivity.currentDevice != null) {
            // The connection is requested in both modes, but the views below are updated only
            // outside manual mode.
            ConnectBizManager.getInstance().connect(this, MainActivity.currentDevice);

            if (!manualMode) {
                showLayout(statusLayout);
                wifiOpenStep.setStatus(1);

                // Type 1 disables the button and starts its animation, loads the frame animation
                // as the icon background and starts it 200 ms later.
                if (ConnectWifiManager.getInstance().getConnectType() == 1) {
                    titleText.setText("");
                    animStarted = true;
                    connectButtonText.setText("");
                    EventTracker.trackFunctionClick("");
                    connectButton.setEnabled(false);
                    connectButton.startAnimation();
                    // The cast requires wifi_logo_anim to be an animation-list drawable.
                    wifiAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.wifi_logo_anim, getTheme());
                    wifiIcon.setBackground(wifiAnimation);
                    // The frame animation is started from a posted callback after the background
                    // has been set, rather than immediately.
                    wifiIcon.postDelayed(WifiConnectActivity.this::startLogoAnimDelayed, 200);
                    tipText.setText("\u5982\u6709\u7cfb\u7edf\u5f39\u7a97\u8bf7\u70b9\u51fb\u5141\u8bb8");
                } else {
                    titleText.setText("\u81ea\u52a8\u8fde\u63a5\u5931\u8d25\uff0c\n\u8bf7\u624b\u52a8\u8fde\u63a5");
                }
            }
        }
    }

    private void startLogoAnimDelayed() {
        // Starts only when an animation exists and is not already running; otherwise it just logs.
        if (wifiAnimation != null && !wifiAnimation.isRunning()) {
            wifiAnimation.start();
            Log.d("FrameAnim", "\u52a8\u753b\u542f\u52a8\u6210\u529f\uff1a" + wifiAnimation.isRunning());
        } else {
            Log.e("FrameAnim", "\u52a8\u753b\u542f\u52a8\u5931\u8d25\uff1abgAnim=null \u6216\u5df2\u5728\u8fd0\u884c");
        }
    }

    /**
     * 更新 Wi-Fi 图标显示状态
     *     - 连接出错显示 disconnect_icon，否则显示 wifi_icon3
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateWifiIcon(boolean connectError) {
        if (connectError) {
            wifiIcon.setBackground(getResources().getDrawable(R.drawable.disconnect_icon));
        } else {
            wifiIcon.setBackground(getResources().getDrawable(R.drawable.wifi_icon3));
        }
    }

    /**
     * Delivered on the main thread, so refreshState can touch views; the event's contents are
     * ignored and only prompt a fresh read of ConnectState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceInfo event) {
        refreshState();
    }

    /**
     * 根据连接状态刷新 UI
     */
    @SuppressLint({"", "UseCompatLoadingForDrawables"})
    private void refreshState() {

        // Animations keep running only in states 5 and 3. State 3 has no case below, so the screen
        // stays as it was while they run.
        if (ConnectState.getInstance().getState() != 5 && ConnectState.getInstance().getState() != 3) {
            // 停止动画
            if (wifiAnimation != null) {
                wifiAnimation.stop();
            }

            connectButton.stopAnimation();
        }

        // Any state without a case leaves every view unchanged.
        switch (ConnectState.getInstance().getState()) {
            case 1:
                EventTracker.trackFunctionClick("");
                // A successful connection resets retryCount, so the next failure counts from zero
                // again.
                retryCount = 0;
                showLayout(statusLayout);
                wifiOpenStep.setStatus(2);
                // Shown again after startConnect hid it.
                wifiConnectStep.setVisibility(View.VISIBLE);
                wifiConnectStep.setStatus(2);
                titleText.setText("");
                connectButtonText.setText("");
                connectButton.setEnabled(true);
                wifiIcon.setBackground(getResources().getDrawable(R.drawable.wifi_icon3));
                tipText.setText("");
                break;
            case 4:
                EventTracker.trackFunctionClick("");

                updateWifiIcon(true);
                showLayout(openFailLayout);
                titleText.setText("");
                tipText.setText("\u8bf7\u5c1d\u8bd5\u4ee5\u4e0b\u64cd\u4f5c");
                connectButtonText.setText("");
                connectButton.setEnabled(true);
                break;
            case 5:
                // This setup runs only on the first state-5 refresh; the lines after the block run
                // on every state-5 refresh.
                if (!animStarted) {
                    showLayout(statusLayout);
                    wifiOpenStep.setStatus(2);
                    wifiConnectStep.setStatus(1);
                    animStarted = true;
                    connectButtonText.setText("");
                    connectButton.setEnabled(false);

                    connectButton.startAnimation();
                    wifiAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.wifi_logo_anim, getTheme());
                    wifiIcon.setBackground(wifiAnimation);
                    // Same 200 ms posted start as in startConnect, here through startLogoAnim.
                    wifiIcon.postDelayed(WifiConnectActivity.this::startLogoAnim, 200);
                    tipText.setText("\u5982\u6709\u7cfb\u7edf\u5f39\u7a97\u8bf7\u70b9\u51fb\u5141\u8bb8");
                }

                wifiOpenStep.setStatus(2);
                wifiConnectStep.setVisibility(View.VISIBLE);
                wifiConnectStep.setStatus(1);
                titleText.setText("\u8bb0\u5f55\u4eea\u70ed\u70b9\u5f00\u542f\u6210\u529f");
                break;
            case 6:
                EventTracker.trackFunctionClick("");

                // Example: the first startConnect sets retryCount to 1, so state 6 shows
                // connectFailLayout with the reconnect button. Reconnect raises the count to 2,
                // and the next state 6 switches to manual connection.
                if (retryCount >= 2) {
                    showManualConnect();
                    // In manual mode only the system settings path is offered, so the reconnect
                    // button is removed.
                    reconnectButton.setVisibility(View.GONE);
                } else {
                    updateWifiIcon(true);
                    showLayout(connectFailLayout);
                    titleText.setText("");
                    tipText.setText("\u8bf7\u5c1d\u8bd5\u4ee5\u4e0b\u64cd\u4f5c");
                    connectButtonText.setText("");
                    connectButton.setEnabled(true);
                    reconnectButton.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                EventTracker.trackFunctionClick("");

                titleText.setText("\u8bb0\u5f55\u4eea\u76ee\u524d\u4e0d\u5728\u7ebf");
                tipText.setText("\u8bf7\u786e\u8ba4\u4ee5\u4e0b\u5185\u5bb9\u540e\u70b9\u51fb\u8fde\u63a5");
                connectButtonText.setText("");
                connectButton.setEnabled(true);
                wifiIcon.setBackground(getResources().getDrawable(R.drawable.not_online_icon));
                showLayout(deviceOfflineLayout);
                break;
            case 8:
                EventTracker.trackFunctionClick("");

                updateWifiIcon(true);
                showLayout(conditionsLayout);
                titleText.setText("");
                tipText.setText("\u8bf7\u786e\u8ba4\u4ee5\u4e0b\u5185\u5bb9\u540e\u8fde\u63a5");
                connectButtonText.setText("");
                connectButton.setEnabled(true);
                conditionsLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void startLogoAnim() {
        if (wifiAnimation != null && !wifiAnimation.isRunning()) {
            wifiAnimation.start();
            Log.d("FrameAnim", "\u52a8\u753b\u542f\u52a8\u6210\u529f\uff1a" + wifiAnimation.isRunning());
        } else {
            Log.e("FrameAnim", "\u52a8\u753b\u542f\u52a8\u5931\u8d25\uff1abgAnim=null \u6216\u5df2\u5728\u8fd0\u884c");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no further DeviceInfo events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
