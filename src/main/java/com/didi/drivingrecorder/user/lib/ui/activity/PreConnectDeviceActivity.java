/*
 * Shows a pre-connection step for the device whose serial arrives as the "sn" extra, and on next
 * routes that serial either through MainActivity or straight to ConnectingActivity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

public class PreConnectDeviceActivity extends BaseActivity {
    private String sn;
    @Override
    public void onCreate(@Nullable Bundle instanceState) {
        super.onCreate(instanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_pre_connect);
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sn = getIntent().getStringExtra("sn");
    }

    public void next(View view) {
        // When BaseActivity2.sOpenCount is zero and MainActivity.sAutoOpenMediaList is set,
        // MainActivity is started with the serial as needConnectSn and this screen stays in the
        // back stack; otherwise ConnectingActivity is started and this screen is closed.
        if (BaseActivity2.sOpenCount == 0 && MainActivity.sAutoOpenMediaList) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("needConnectSn", sn);
            startActivity(intent);
        } else {
            ConnectingActivity.start(this, sn);
            finish();
        }
    }

}
