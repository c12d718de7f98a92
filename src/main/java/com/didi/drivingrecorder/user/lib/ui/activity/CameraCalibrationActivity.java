/*
 * Shows a calibration photo fetched from the connected recorder for either the front or the back
 * camera, chosen by the isFront intent extra, with an overlay and title to match. The photo loads
 * once on create without a toast and again on each tap of the calibrate button. The button spins
 * while a load runs, and the Glide target stops the spin when the bitmap arrives. Loading returns
 * early when no recorder is connected.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.view.Titlebar;

public class CameraCalibrationActivity extends BaseActivity implements View.OnClickListener {
    private Titlebar titlebar;
    private ImageView calibrateButton;
    private ImageView calibrationImage;
    private ImageView contourImage;
    private ImageView frontLineImage;
    private TextView promptText;

    /**
     * Defaults to the back camera when the intent is missing or has no isFront extra.
     */
    boolean isFront = false;

    /**
     * Kept as one field reused by every load; each bitmap that arrives replaces the shown photo
     * and stops the refresh spin.
     */
    SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
            calibrationImage.setImageBitmap(bitmap);
            stopRefreshAnimation();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_calibration);
        Intent i = getIntent();
        if (i != null) {
            // Read before initViews because the overlay, the prompt text and the title all depend
            // on it.
            isFront = i.getBooleanExtra("isFront", false);
        }

        initViews();

        loadCalibrationImage(false);
    }

    private void initViews() {
        calibrateButton = findViewById(R.id.camera_calibration_image_button);
        calibrationImage = findViewById(R.id.camera_calibration_image);
        contourImage = findViewById(R.id.camera_calibration_image_contour);
        frontLineImage = findViewById(R.id.camera_calibration_image_front_line);
        promptText = findViewById(R.id.camera_calibration_text_prompt);
        // The front camera shows the line overlay and the back camera the contour overlay; exactly
        // one of the two is visible.
        if (isFront) {
            frontLineImage.setVisibility(View.VISIBLE);
            contourImage.setVisibility(View.GONE);
            promptText.setText(getString(R.string.dru_front_camera_calibration_message));
        } else {
            frontLineImage.setVisibility(View.GONE);
            contourImage.setVisibility(View.VISIBLE);
            promptText.setText(getString(R.string.dru_back_camera_calibration_message));
        }

        initTitlebar();

        calibrateButton.setOnClickListener(this);
    }

    private void initTitlebar() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setLeftBtnClk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right text closes the page just as the back button does.
        titlebar.setRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isFront) {
            titlebar.setTitle(getString(R.string.dru_front_camera_calibration));
        } else {
            titlebar.setTitle(getString(R.string.dru_back_camera_calibration));
        }
    }

    @Override
    public boolean keepScreenOn() {
        return true;
    }

    public void startRefreshAnimation() {
        // A linear interpolator keeps the refresh spin at constant speed instead of easing in and
        // out.
        Animation getCornersAnimation = AnimationUtils.loadAnimation(this, R.anim.camera_calibration_refresh_anim);
        LinearInterpolator lin = new LinearInterpolator();
        getCornersAnimation.setInterpolator(lin);
        if (getCornersAnimation != null) {
            calibrateButton.startAnimation(getCornersAnimation);
        }
    }

    public void stopRefreshAnimation() {
        calibrateButton.clearAnimation();
    }

    private void loadCalibrationImage(boolean withToast) {
        // The toast appears only for a button tap; on create, a missing connection returns
        // silently, leaving the photo and button as they are.
        if (!ConnectState.getInstance().isConnected()) {
            if (withToast) {
                ToastUtils.showToast(this, "请先连接记录仪设备", Toast.LENGTH_LONG);
            }
            return;
        }
        startRefreshAnimation();
        // 获取摄像头校准图片
        int type = isFront ? 1 : 2;
        String url = ServerConfig.getBaseUrl() + "file/photo?type=" + type;

        Glide
                .with(getApplicationContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(bitmapTarget);
    }

    @Override
    public void onClick(View v) {
        loadCalibrationImage(true);
    }
}
