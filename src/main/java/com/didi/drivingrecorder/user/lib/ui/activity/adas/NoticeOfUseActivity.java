/*
 * Shows the usage notice page under a title bar whose left image closes it. Both the ADAS main
 * page and the ADAS list footer open it.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

import android.os.Bundle;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.WifiErrorActivity;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

/**
 * 使用注意事项页面
 */

public class NoticeOfUseActivity extends WifiErrorActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_of_use);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.notice_of_use);
        // The left image finishes only this page, which returns the user to whichever screen
        // started it.
        titleBar.setLeftImageClick(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                NoticeOfUseActivity.this.finish();
            }
        });
    }
}
