/*
 * Shows the camera calibration error page for either the front or the back camera. onCreate reads
 * the isFront extra before it builds the title bar, because initTitlebar uses that flag to pick
 * the title. The left button, the right text and know all just finish the activity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

/**
 * 相机校准错误页面
 */
public class CameraErrorActivity extends BaseActivity {

    private Titlebar titlebar;
    /**
     * Defaults to false, so a missing intent or a missing extra shows the back camera title.
     */
    boolean isFront=false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_calibration_error);

        Intent intent = getIntent();
        if (intent != null) {
            isFront = intent.getBooleanExtra("isFront", false);
        }

        // Must run after setContentView, since findViewById looks the titlebar up in the inflated
        // layout.
        initTitlebar();
    }

    private void initTitlebar() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(isFront){
            titlebar.setTitle(getString(R.string.dru_front_camera_calibration));
        }else{
            titlebar.setTitle(getString(R.string.dru_back_camera_calibration));
        }
    }

    public void know(View v) {
       finish();
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }
}
