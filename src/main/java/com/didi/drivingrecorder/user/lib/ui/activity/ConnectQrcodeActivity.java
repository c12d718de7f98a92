package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;

/**
 * Reads the serial from the dashcam's QR code with a barcode scanner app and connects to that
 * device. A serial that is not among the user's devices opens ScanVerifyFailedActivity. The
 * "type" extra names the dashcam model.
 */
public class ConnectQrcodeActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, R.string.dru_no_scanner);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String sn = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(sn) && DeviceCache.getInstance().getDevice(sn) != null) {
                ConnectingActivity.start(this, sn);
            } else {
                startActivity(new Intent(this, ScanVerifyFailedActivity.class));
            }
        }
        finish();
    }
}
