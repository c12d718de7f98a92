/*
 * Decides where a connect request goes, without a layout of its own. With the plate-selection flag
 * it chooses from the cached device list. If exactly one device with an id is cached it goes
 * straight on; otherwise it opens SelPlateNumActivity for a result. Without the flag it uses the
 * sn extra directly. connectDevice then either reports back that rear recording is already on, or
 * opens the pre-connect guide or the connecting screen. Each path finishes the activity once it
 * has started the next screen or shown its message.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.guide.ConnectGuideHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;

import java.util.List;

/**
 * 根据条件跳转到不同的页面，本身不显示页面
 */
public class ConnectJumpActivity extends BaseActivity {

    /**
     * Set from the intent before connectDevice can run. When it is true, a cached device whose
     * rear recording is on ends the flow with a result instead of a connection.
     */
    private boolean checkBackCam;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sn = intent.getStringExtra("param_in_sn");
        boolean canJumpSelNumPage = intent.getBooleanExtra("param_in_sel_plate_num", false);
        checkBackCam = intent.getBooleanExtra("param_in_check_back_cam", false);
        if (canJumpSelNumPage) {
            if (!DeviceCache.getInstance().getDevices().isEmpty()) {
                List<Device> devices = DeviceCache.getInstance().getDevices();
                // A single device is used directly only if it has an id. One device without an id
                // still goes to the selection page.
                if (devices.size() == 1 && !TextUtils.isEmpty(devices.get(0).getDeviceId())) {
                    connectDevice(devices.get(0).getDeviceId());
                    finish();
                } else {
                    Intent selIntent = new Intent(this, SelPlateNumActivity.class);
                    //默认选中设备
                    Device device = DeviceHolder.getInstance().getDevice();
                    if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                        selIntent.putExtra("plateNum", device.getPlateNumber());
                    }
                    // Request code 101 is matched in onActivityResult, which finishes this
                    // activity whatever the result code is.
                    startActivityForResult(selIntent, 101);
                }
            } else {
                ToastUtils.showToast(this, R.string.dru_no_device_tips);
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(sn)) {
                connectDevice(sn);
                finish();
            } else {
                ToastUtils.showToast(this, R.string.dru_no_connect_device);
                finish();
            }
        }
    }

    private void connectDevice(String sn) {
        if (checkBackCam) {//如果是查询后置录制开关
            Device device = DeviceCache.getInstance().getDevice(sn);
            if (device != null) {
                // Only a value of 1 counts as on. Any other value, or a device missing from the
                // cache, falls through to a normal connection.
                if (device.getBackVideoSwitch() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("param_result_back_cam_recording", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
            }
        }
        ConnectGuideHelper guideHelper = new ConnectGuideHelper(this);
        if (guideHelper.needGuide()) {
            guideHelper.setGuideShown(false);
            Intent intent = new Intent(this, PreConnectDeviceActivity.class);
            intent.putExtra("sn", sn);
            startActivity(intent);
        } else {
            ConnectingActivity.start(this, sn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen plate is mapped back to a cached device. If no device has that
                    // plate, nothing is started and the activity simply finishes.
                    String plateNum = data.getStringExtra("plateNum");
                    Device device = DeviceCache.getInstance().getDeviceByPlateNum(plateNum);
                    if (device != null) {
                        if (!TextUtils.isEmpty(device.getDeviceId())) {
                            connectDevice(device.getDeviceId());
                        } else {
                            ToastUtils.showToast(this, R.string.dru_plate_no_device);
                        }
                    }
                }
                finish();
                break;
        }
    }

}
