/*
 * Shows a fault report form for a dashcam device and posts it to the server. onCreate checks the
 * login uid first and then the current device, and shows a blocking dialog that closes the screen
 * if either is missing. Two child screens feed the form through onActivityResult: request code 1
 * returns the chosen fault type and request code 2 returns a plate number, which is looked up in
 * DeviceCache. submit throttles taps and checks the text length. sendReport builds the request and
 * shows a loading indicator, and reportCallback hides it, shows a toast and closes the screen on
 * success.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.utils.GsonUtil;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.drivingrecorder.user.lib.utils.ToastUtil;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.faultreport.FaultTypeBean;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.request.FaultReportRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;
import com.didi.unifylogin.core.ServiceRegistry;

import java.io.IOException;

/**
 * 故障反馈页面
 */
public class FaultReportActivity extends BaseActivity {
    /**
     * Shows the label of the chosen fault type, which is the enum's name followed by its hint.
     */
    private TextView faultTypeText;
    private RelativeLayout selectFaultLayout;
    private EditText problemDesc;
    private TextView plateNumText;
    /**
     * Device the report is filed for; it starts as the DeviceHolder device and can be replaced
     * from the plate selection result.
     */
    private Device device;
    /**
     * Null until FaultTypeActivity returns a selection; sendReport refuses to send while it is
     * null.
     */
    private FaultTypeBean faultType;
    /**
     * Time of the last submit tap, including taps that were ignored, used to throttle repeated
     * taps.
     */
    private long lastSubmitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_fault_report);
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        faultTypeText = findViewById(R.id.fault_type_text);
        selectFaultLayout = findViewById(R.id.select_fault);
        selectFaultLayout.setOnClickListener(faultTypeClickListener);
        problemDesc = findViewById(R.id.et_problem_des);
        plateNumText = findViewById(R.id.plate_num);
        // Read before updatePlateNumber so the plate label is filled at once; the null branch
        // below handles a missing device.
        device = DeviceHolder.getInstance().getDevice();
        updatePlateNumber();
        // An empty uid is treated as not logged in; the dialog cannot be cancelled, so confirming
        // and closing the screen is the only way out.
        if (TextUtils.isEmpty(ServiceRegistry.getStoreApi().getUid())) {
            final CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setCancelable(false)
                    .setIconRes(R.drawable.icon_hint)
                    .setMessage(getString(R.string.dru_not_login))
                    .setConfirmButton(this, R.string.dru_confirm, new CommonDialog.DialogClickCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    })
                    .build();
            dialog.show(getSupportFragmentManager(), "");

        } else if (device == null) {
            final CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setCancelable(false)
                    .setIconRes(R.drawable.icon_hint)
                    .setMessage(getString(R.string.dru_no_device_info))
                    .setConfirmButton(this, R.string.dru_confirm, new CommonDialog.DialogClickCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    })
                    .build();
            dialog.show(getSupportFragmentManager(), "");

        } else {
            View layoutSelPlateNum = findViewById(R.id.selPlateNum);
            View imgPlatenumArrow = findViewById(R.id.plate_num_arrow);
            //拿到车牌号列表进行判断，如果列表只有一个，那么就没有选择功能
            if (DeviceCache.getInstance().getDevices() != null && DeviceCache.getInstance().getDevices().size() > 1) {
                imgPlatenumArrow.setVisibility(View.VISIBLE);
                layoutSelPlateNum.setClickable(true);
                layoutSelPlateNum.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EventTracker.trackEvent("car_recorder_failurereport_attributioncar_ck");
                                Intent carSwitch = new Intent(FaultReportActivity.this, SelPlateNumActivity.class);
                                // Passes the current plate so the selection screen can show it;
                                // request code 2 is matched in onActivityResult.
                                carSwitch.putExtra("plateNum", device.getPlateNumber());
                                startActivityForResult(carSwitch, 2);

                            }

                        }

                );
            } else {
                imgPlatenumArrow.setVisibility(View.GONE);
                layoutSelPlateNum.setClickable(false);
            }
        }
    }


    /**
     * Does nothing while device is null, so the label keeps its layout default.
     */
    private void updatePlateNumber() {
        if (device != null) {
            plateNumText.setText(device.getPlateNumber());
        }
    }

    private View.OnClickListener faultTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventTracker.trackEvent("car_recorder_failurereport_type_ck");
            //跳转到故障列表页
            Intent faultTypeIntent = new Intent(FaultReportActivity.this, FaultTypeActivity.class);
            // Passes the current choice back in so FaultTypeActivity can mark it as selected;
            // request code 1 is matched in onActivityResult.
            if (faultType != null) {
                faultTypeIntent.putExtra("faulttype", faultType);
            }
            startActivityForResult(faultTypeIntent, 1);
        }
    };


    /**
     * Click handler for the submit button. It is public and takes a View, so it is presumably
     * bound from the layout.
     */
    public void submit(View view) {
        EventTracker.trackEvent("car_recorder_failurereport_type_feedback_ck");

        long currentTimeMillis = System.currentTimeMillis();
        // A tap within 500 ms of the previous one is dropped, but it still moves the timestamp
        // forward. For example, taps at 1000, 1300 and 1700 ms: the second is 300 ms after the
        // first and the third is 400 ms after the second, so both are dropped.
        if (Math.abs(currentTimeMillis - lastSubmitTime) < 500) {
            lastSubmitTime = currentTimeMillis;
            return;
        }
        lastSubmitTime = currentTimeMillis;
        String text = problemDesc.getText().toString();
        // Exactly 100 characters is accepted; 101 or more shows a toast and sends nothing.
        if (!TextUtils.isEmpty(text) && text.length() > 100) {
            ToastUtil.showToastWithIcon(this, R.drawable.icon_toast_hint, "问题描述限制100字，请精简您的输入");
        } else {
            sendReport(text);
        }
    }

    private void sendReport(String text) {
        //生成FaultReportRequest
        FaultReportRequest request = new FaultReportRequest();
        try {
            // If the uid does not parse as a long, the exception is only printed and the request
            // carries on without setDriverId being called.
            long driverId = Long.parseLong(ServiceRegistry.getStoreApi().getUid());
            request.setDriverId(driverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fault type is checked after the driver id is set, so a missing type aborts with a
        // toast before anything is sent.
        if (faultType == null) {
            ToastUtil.showToastWithIcon(this, R.drawable.icon_toast_hint, "还未完成【故障类型】，请完成后再提交");
            return;
        } else {
            request.setComment(text);
            // Sends the same name plus hint string that is shown in faultTypeText.
            request.setDetectFault(faultType.getFaultTypeBeanEnum().getFaultTypeName() + faultType.getFaultTypeBeanEnum().getFaultTypeHint());
            request.setDeviceId(device.getDeviceId());
            request.setPlateNumber(device.getPlateNumber());

        }

        //调用http发送FaultReportRequest
        showLoading(R.string.dru_fault_type_loading);
        // The loading indicator shown above is hidden only in reportCallback's onResponse or
        // onFailure.
        RpcServiceHelper.createService(ApiService.class, getApplicationContext(), request, false).reportFault(request, reportCallback);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    // A RESULT_OK result without the extra leaves the previous faultType
                    // unchanged.
                    if (data.hasExtra("faulttype")) {
                        faultType = (FaultTypeBean) data.getSerializableExtra("faulttype");
                        Log.d("FaultType", "故障类型: " + faultType.getFaultTypeBeanEnum().getFaultTypeName());
                        faultTypeText.setText(faultType.getFaultTypeBeanEnum().getFaultTypeName() + faultType.getFaultTypeBeanEnum().getFaultTypeHint());
                    }
                } else {
                    Log.d("FaultType", "故障类型未返回");
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String newPlateNumber = data.getStringExtra("plateNum");
                    // Matches by plate number without breaking out of the loop, so if several
                    // cached devices share a plate, the last one wins. If nothing matches, the
                    // device stays as it was.
                    for (Device d : DeviceCache.getInstance().getDevices()) {
                        if (d.getPlateNumber() != null
                                && d.getPlateNumber().equals(newPlateNumber)) {
                            device = d;
                            updatePlateNumber();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view;
        // Checked only on ACTION_DOWN, so the keyboard hides as soon as a touch lands outside the
        // focused EditText. The event is always passed on to super afterwards, so normal handling
        // goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in window coordinates. The bounds are strict, so a touch exactly on an edge counts as
     * outside. For example, an EditText at (40,200) sized 300x100 spans x 40 to 340 and y 200 to
     * 300: a touch at (50,250) gives false and one at (10,250) gives true.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !((event.getX() > left)
                    && (event.getX() < right)
                    && (event.getY() > top)
                    && (event.getY() < bottom));
        }
        return false;
    }

    // 关闭键盘
    private void hideKeyboard(IBinder token) {
        // A null token, such as from a detached view, skips the hide call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles the reportFault reply; onSuccess forwards to onResponse, so both paths share one
     * result handler.
     */
    private HttpCallback<BaseResponse> reportCallback = new HttpCallback<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            onResponse(response);
        }

        @Override
        public void onResponse(BaseResponse response) {
            super.onResponse(response);
            hideLoading();
            LogUtils.debug("FaultReport", "faultReportDDRpcCallback======" + GsonUtil.toJson(response));
            // Only a non-null response with status 0 counts as success and closes the screen; any
            // other status or a null response shows the failure toast and leaves the form open for
            // another try.
            if (response != null && response.getStatus() == 0) {
                ToastUtil.showToastWithIcon(FaultReportActivity.this,
                        R.drawable.icon_toast_ok,
                        getString(R.string.dru_report_success));
                FaultReportActivity.this.finish();
            } else {
                ToastUtil.showToastWithIcon(FaultReportActivity.this,
                        R.drawable.icon_toast_hint,
                        getString(R.string.dru_report_failed));
            }
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
            hideLoading();
            ToastUtil.showToastWithIcon(FaultReportActivity.this,
                    R.drawable.icon_toast_hint,
                    getString(R.string.dru_report_failed));

        }
    };
}
