/*
 * Shows why a scan verification failed, choosing by the status extra. Status 3 logs one event and
 * puts the plateNumber extra into the reason text. Any other status, including a missing extra
 * that defaults to 0, logs another event and shows the not-bound text; the back button closes the
 * screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

public class ScanVerifyFailedActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_verify_failed);

        Titlebar titleBar = findViewById(R.id.titlebar);

        titleBar.setLeftBtnClk(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtReason = findViewById(R.id.reason);
        int status = getIntent().getIntExtra("status", 0);
        if (status == 3) {
            EventTracker.trackEvent("car_recorder_error_otherbind_sw");
            String plateNumber = getIntent().getStringExtra("plateNumber");
            // The plate number fills the format placeholder in the reason string; a missing extra
            // is formatted as the text null.
            txtReason.setText(String.format(getString(R.string.dru_scan_verify_failed_plate), plateNumber));
        } else {
            EventTracker.trackEvent("car_recorder_error_nobind_sw");
            txtReason.setText(R.string.dru_scan_verify_failed_not_bind);
        }
    }
}
