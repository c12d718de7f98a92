/*
 * Turns a connection-error status carried in a DeviceInfo into one of four dialogs. dispatchEvent
 * drops the event once the activity is finishing or stopped, so no dialog opens on a screen the
 * user cannot see. The WLAN and Wi-Fi-fail dialogs share the dialogShowing flag to avoid stacking
 * duplicates, and their button or dismiss callbacks clear it. The other two dialogs need a device
 * with a non-empty id. The 4G dialog's settings button also refreshes cached Wi-Fi credentials
 * when they are missing or stale. Each dialog logs a page-view event through trackPageEvent.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.toast.hook.proxy.ToastProxy;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.WifiResponse;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;
import com.didi.drivingrecorder.user.lib.widget.dialog.MiddleImageDialog;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

public class WifiErrorActivity extends BaseWifiActivity {

    /**
     * Guards only showWlanDialog and showWifiFailDialog; the connect-fail and 4G dialogs never
     * check it, so they can open alongside another dialog.
     */
    private boolean dialogShowing = false;

    public void dispatchEvent(DeviceInfo info) {
        if (isFinishing() || !isStarted()) {
            return;
        }
        // Statuses 1 and 4 use the label text and statuses 2 and 3 use the device; any other value
        // shows nothing.
        int status = info.status;
        switch (status) {
            case 1:
                showWlanDialog(info.label);
                break;
            case 2:
                showConnectFailDialog(info.device);
                break;
            case 3:
                showClose4gDialog(info.device);
                break;
            case 4:
                showWifiFailDialog(info.label);
                break;
        }
    }

    private void showWlanDialog(String msg) {
        // An empty label leaves nothing to show, so there is neither a dialog nor tracking.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        if(dialogShowing){
            return;
        }
        NewCommonDialog.NewCommonDialogBuilder builder  = new NewCommonDialog.NewCommonDialogBuilder(this);
        builder.setContent(msg);
        // A message equal to the connect_wlan_unenabled resource gets two buttons, one that closes
        // the dialog and one that opens system Wi-Fi settings. Any other message gets a single
        // confirm button. Every button clears dialogShowing so the next error can show.
        if(getResources().getString(R.string.connect_wlan_unenabled).equals(msg)){
            builder.setLeftText("取消").setLeftCallback(new NewCommonDialog.LeftClickCallback() {
                @Override
                public void onClick() {
                    dialogShowing = false;
                }
            }).setRightCallback(new NewCommonDialog.LeftClickCallback() {
                @Override
                public void onClick() {
                    dialogShowing = false;
                    final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }).setRightText("取打开WLAN");

        }else{
            builder.setRightCallback(new NewCommonDialog.LeftClickCallback() {
                @Override
                public void onClick() {
                    dialogShowing = false;
                }
            }).setRightText("确认");
        }
        builder.build().show();
        // Set after show, so a further status 1 or 4 arriving while this dialog is up returns
        // early.
        dialogShowing = true;
        trackPageEvent("iov_app_dialog_connect_connect_fail_sw", this);
    }
    public void showToast(Context activity, String msg) {
        // Comparing the main looper with the current thread's looper tells whether this call is on
        // the UI thread. Off it, the toast is posted through runOnUiThread. The direct branch uses
        // this activity as context and the posted branch uses the passed one.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            //UI线程
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            ToastProxy.show(toast);
        } else {
            //非UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                    ToastProxy.show(toast);
                }
            });
        }
    }
    private void showWifiFailDialog(String details) {
        // The toast appears before the empty check, so it shows even when no dialog follows.
        showToast(this,"请点击取消");
        if (TextUtils.isEmpty(details)) {
            return;
        }

        //防止重复弹出
        if(dialogShowing){
            return;
        }
        CommonDialog.CommonDialogBuilder commonDialogBuilder = new CommonDialog.CommonDialogBuilder();
        commonDialogBuilder.setTitle(details);
        commonDialogBuilder.setGravity(Gravity.LEFT);
        commonDialogBuilder.setIconRes(R.drawable.wifi_fail_interrupt);
        // Clearing the flag on dismiss covers every way the dialog closes, including the cancel
        // button, which has a null callback.
        commonDialogBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        commonDialogBuilder.setCancelButton(this, R.string.dru_i_know,null).
                setConfirmButton(this, R.string.dialog_btn_remove, new CommonDialog.DialogClickCallback() {
                    @Override
                    public void onClick() {
                        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });
        commonDialogBuilder.build().showIfAlive(this);
        // Set after the dialog is shown, so a repeat status 4 is skipped until the dismiss
        // listener runs.
        dialogShowing = true;

        trackPageEvent("iov_app_dialog_connect_remove_ck", this);
    }

    public void showConnectFailDialog(Device device) {
        // A null device or empty device id shows and tracks nothing.
        if(device == null || TextUtils.isEmpty(device.getDeviceId())){
            return;
        }
        CommonDialog.DialogClickCallback rightCallback = new CommonDialog.DialogClickCallback() {
            @Override
            public void onClick() {
                // The confirm button opens a help page in WebViewActivity.
                WebViewActivity.start(WifiErrorActivity.this, "https://static.example/help/index.html");
            }
        };
        new NewCommonDialog.NewCommonDialogBuilder(this)
                .setTitle(getString(R.string.dialog_title_connect_fail))
                .setContent(getString(R.string.dialog_msg_connect_fail))
                .setLeftText("取消")
                .setRightText(getString(R.string.dialog_btn_see_reason))
                .setRightCallback(rightCallback::onClick).build().show();

        trackPageEvent("iov_app_dialog_connect_connect_fail_sw", this);
    }

    public void showClose4gDialog(Device device) {
        if(device == null || TextUtils.isEmpty(device.getDeviceId())){
            return;
        }
        CommonDialog.DialogClickCallback rightCallback = new CommonDialog.DialogClickCallback() {
            @Override
            public void onClick() {
                // Credentials are refreshed before the system data settings screen opens.
                refreshWifiInfo();
                Intent intent =  new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                startActivity(intent);
                EventTracker.trackEvent("cl_close_4g");
            }

            // Prefetches credentials for this device when no response is cached, or when the last
            // one is older than the configured close-4G window in seconds. With a 30-second
            // setting, a response 31000 ms old triggers a prefetch and one 29000 ms old does not.
            private void refreshWifiInfo() {
                WifiResponse response = ConnectWifiManager.getInstance().getLastResponse();
                if(response == null){
                    ConnectWifiManager.getInstance().prefetchCredentials(device.getDeviceId());
                }else if(response != null && System.currentTimeMillis() - response.getResponseTime() > ConnectConfigManager.getInstance().getClose4gRequestPwdSecond() * 1000L){
                    ConnectWifiManager.getInstance().prefetchCredentials(device.getDeviceId());
                }
            }
        };
        MiddleImageDialog.Builder builder = new MiddleImageDialog.Builder();
        // The dialog is 335/375 of the screen width; on a 1080-pixel screen that is 1080*335/375 =
        // 964 after integer division.
        builder.setIconRes(R.drawable.wifi_fail_4g).setWidth(DensityUtil.getScreenWidth(this)* 335 / 375).setTitle(this, R.string.dialog_title_connect_fail_4g)
                .setMessage(this, R.string.dialog_msg_connect_fail_4g)
                .setCancelButton(this,R.string.dru_cancel,null)
                .setConfirmButton(this, R.string.dialog_btn_settting, rightCallback)
                .build().showIfAlive(this);
        trackPageEvent("dialog_connect_close_4g_sw", this);
    }


}
