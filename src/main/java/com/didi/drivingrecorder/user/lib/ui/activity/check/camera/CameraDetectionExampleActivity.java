/*
 * Shows the example for one camera in a fragment under a title bar whose back image closes the
 * screen. onCreate reads the camera state from the intent, adds a CameraExampleFragment for it and
 * sets the title. setupFragment has to run before updateTitle, because setupFragment binds
 * titleBar.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

public class CameraDetectionExampleActivity extends CheckBaseActivity {

    private int cameraState;
    private TitleBar titleBar;

    public static void start(Context context, int cameraState, BlackBoxData blackBoxData) {
        Intent intent = new Intent(context, CameraDetectionExampleActivity.class);
        intent.putExtra("cameraState", cameraState);
        intent.putExtra("black_box_data", blackBoxData);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detection_example);
        StatusBarUtils2.init(this);

        // A missing extra defaults to 1. Only states 1 and 2 get a title, but the fragment
        // receives whatever value arrives.
        cameraState = getIntent().getIntExtra("cameraState", 1);
        setupFragment();
        updateTitle();
    }

    private void updateTitle(){
        switch (cameraState) {
            case 1:
                titleBar.setTitleText("车内摄像示例");
                break;
            case 2:
                titleBar.setTitleText("车外摄像示例");
                break;
        }
    }

    private void setupFragment() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageClick(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                onBackPressed();
            }
        });
        // The device type from the screen's data picks between the fragment's drawables and texts.
        CameraExampleFragment fragment = CameraExampleFragment.newInstance(cameraState,
                getBlackBoxData().getDeviceType());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
