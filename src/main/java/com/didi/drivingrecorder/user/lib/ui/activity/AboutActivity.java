/*
 * Shows the about screen: it makes the status bar transparent, wires the title bar's left image to
 * close the screen, fills in the app's version name, and opens the registry page in the in-app web
 * view when the record-number text is tapped.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils2.setStatusBarTransparent(this);
        TitleBar titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(R.string.dru_about_us);
        titlebar.setLeftImageClick(this::onBackClick);

        // The version name is read once at creation from AppUtils for this package's context.
        TextView version = findViewById(R.id.versionname);
        version.setText(AppUtils.getAppVersionName(this));

        TextView tvBeianNumber = findViewById(R.id.icp_text);
        // Taps go through DebouncedClickListener into onSingleClick, which uses the two-argument
        // WebViewActivity.start, so no title is passed.
        tvBeianNumber.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                WebViewActivity.start(AboutActivity.this, "https://beian.miit.gov.cn");
            }
        });

    }

    /**
     * Bound as a method reference to the title bar's left image; it only ends this activity.
     */
    private void onBackClick(View view) {
        finish();
    }
}
