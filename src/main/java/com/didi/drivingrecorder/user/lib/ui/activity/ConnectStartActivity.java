/*
 * Shows the first step of the connect flow: a tip with one highlighted range and a button that
 * leads to ConnectQrcodeActivity. The type extra is read in onCreate and handed unchanged to that
 * next screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;

public class ConnectStartActivity extends BaseActivity {

    public String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_connect_start);
        Titlebar titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tips = findViewById(R.id.tips);
        SpannableString content = new SpannableString(this.getString(R.string.dru_connect_tips_of_lunch));
        // Colors the characters at index 8 and 9, since end index 10 is exclusive. The tips string
        // needs at least 10 characters, or setSpan throws IndexOutOfBoundsException.
        content.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.dru_color_option_selected)), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(content);
        type = getIntent().getStringExtra("type");
        EventTracker.trackEvent("car_recorder_startup_sw");
    }

    public void next(View view) {
        EventTracker.trackEvent("car_recorder_sartup_next_ck");
        Intent intent = new Intent(this, ConnectQrcodeActivity.class);
        intent.putExtra("type", type);
        // This page is not finished, so going back from the QR code screen returns here.
        startActivity(intent);
    }

}
