/*
 * Lets the user pick the device volume as level 1, 2 or 3 and play a test announcement. Picking a
 * level highlights its button at once and sends it to the server; success makes it the saved
 * level, while a failed response or call restores the saved level and its highlight. The play
 * button needs a chosen level, sends a test request and, on success, swaps the speaker's still
 * frame for the animated GIF for two seconds. volumeLevel is shared by these paths, and the device
 * id comes from MainActivity.currentDevice.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.new_adas;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.safetoast.core.hook.ToastHook;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DialogUtil;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.utils.VibrationUtils;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;

public class VolumeSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView lowButton;
    private TextView midButton;
    private TextView highButton;
    private TextView playButton;
    private ImageView speakerView;
    private TextView customerServiceView;

    /**
     * -1 means no level chosen; it stays -1 when the intent has no "volume_value" extra, so no
     * button is highlighted and play shows a dialog.
     */
    private int volumeLevel = -1; // 1-低, 2-中, 3-高
    /**
     * Last level the server accepted, or the starting level, used to roll back volumeLevel when a
     * save fails.
     */
    private int savedVolumeLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_setting);
        StatusBarUtils2.applyStatusBar(this);
        volumeLevel = getIntent().getIntExtra("volume_value", -1);
        savedVolumeLevel = volumeLevel;
        initViews();
        setListeners();
        // Runs after initViews because it styles the button fields that initViews assigns.
        updateButtonStyles();
        EventTracker.trackFunctionClick("音量设置页面曝光");
    }

    private void initViews() {
        lowButton = findViewById(R.id.btn_low);
        midButton = findViewById(R.id.btn_mid);
        highButton = findViewById(R.id.btn_high);
        playButton = findViewById(R.id.btn_play);
        speakerView = findViewById(R.id.iv_speaker);
        customerServiceView = findViewById(R.id.tv_customer_service);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("记录仪音量设置");
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.setLeftImageClick(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });

        // 加载扬声器静态图
        loadSpeakerAnimation();
    }

    private void setListeners() {
        lowButton.setOnClickListener(this);
        midButton.setOnClickListener(this);
        highButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
    }

    /**
     * 获取文本描述
     */
    private String getVolumeLabel() {
        // Only the play path calls this, after checking the level is 1 to 3, so the empty default
        // is not reached there.
        switch (volumeLevel) {
            case 1:
                return "低";
            case 2:
                return "中";
            case 3:
                return "高";
            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each level button stores its level before saveVolume, which reads the field; a request
        // is sent even when the click repeats the current level.
        if (id == R.id.btn_low) {
            volumeLevel = 1;
            saveVolume();
        } else if (id == R.id.btn_mid) {
            volumeLevel = 2;
            saveVolume();
        } else if (id == R.id.btn_high) {
            volumeLevel = 3;
            saveVolume();
        } else if (id == R.id.btn_play) {
            // Catches values outside 1 to 3, such as the -1 start, so no test request is sent
            // without a level.
            if (volumeLevel < 1 || volumeLevel > 3) {
                new NewCommonDialog.NewCommonDialogBuilder(this)
                        .setContent("请先选择音量高-中-低，再点击试听")
                        .setRightText("确认")
                        .setRightCallback(VolumeSettingActivity::doNothing)
                        .build()
                        .show();
            } else {
                // This timer restores the label after 2000 ms whether or not a response has
                // arrived; the failure paths restore it at once.
                playButton.setText("试听中");
                new Handler().postDelayed(this::resetPlayButton, 2000);
                HashMap map = new HashMap<>();
                map.put("deviceId", MainActivity.currentDevice.getDeviceId());
                map.put("volumeLevel", volumeLevel + "");
                EventTracker.trackFunctionClick("音量设置点击-" + getVolumeLabel());
                RpcServiceHelper.createService(UserApi.class, this, map, false)
                        .tryVoiceAnnounce(map, new BaseResponseCallback<BaseResponse2>() {
                            @SuppressLint("UseCompatLoadingForDrawables")
                            @Override
                            public void handleResponse(BaseResponse2 response) {
                                super.handleResponse(response);
                                if (!response.isSuccess()) {
                                    playButton.setText("点击试听");
                                    // A failed response with code 480 gets its own toast; every
                                    // other failure code gets the generic one, as does onFailure.
                                    if (response.getCode() == 480) {
                                        ToastHook.show(Toast.makeText(VolumeSettingActivity.this, "试听失败，设备离线", Toast.LENGTH_SHORT));
                                    } else {
                                        ToastHook.show(Toast.makeText(VolumeSettingActivity.this, "试听失败，请稍后再试", Toast.LENGTH_SHORT));
                                    }
                                } else {
                                    // Loading the GIF as a Drawable lets Glide play it animated in
                                    // place of the first-frame bitmap; after 2000 ms the still
                                    // frame is put back.
                                    RequestBuilder<Drawable> requestBuilder = Glide.with(VolumeSettingActivity.this).load(
                                            Uri.parse("file:///android_asset/gif/volume_anim.gif"));
                                    requestBuilder.into(speakerView);
                                    speakerView.postDelayed(this::reloadSpeakerAnimation, 2000);
                                }
                            }

                            private void reloadSpeakerAnimation() {
                                // The delayed reload can run after the activity is gone, and Glide
                                // does not accept loads for a destroyed activity, so the reload is
                                // skipped then.
                                if (!isDestroyed()) {
                                    loadSpeakerAnimation();
                                }
                            }

                            @Override
                            public void onFailure(IOException e) {
                                super.onFailure(e);
                                playButton.setText("点击试听");
                                ToastHook.show(Toast.makeText(VolumeSettingActivity.this, "试听失败，请稍后再试", Toast.LENGTH_SHORT));
                            }
                        });
            }
        } else if (id == R.id.tv_customer_service) {
            DialogUtil.showCallDialog(this);
        }
    }

    private void resetPlayButton() {
        playButton.setText("点击试听");
    }

    private void loadSpeakerAnimation() {
        // asBitmap decodes only the GIF's first frame, giving the speaker a still picture; the
        // SimpleTarget sets it on speakerView once decoded.
        RequestOptions requestOptions = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).asBitmap().load("file:///android_asset/gif/volume_anim.gif").apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                speakerView.setImageBitmap(resource);
            }
        });
    }

    /**
     * Resets all three buttons, then highlights only the one matching volumeLevel; for -1 or any
     * other value none is highlighted.
     */
    private void updateButtonStyles() {
        // 重置所有按钮
        resetButtonStyles();

        // 获取颜色
        int selectedTextColor = ContextCompat.getColor(this, android.R.color.white);
        // 获取选中背景
        Drawable selectedBg = getDrawable(R.drawable.volume_btn_select);

        // 更新选中按钮样式
        switch (volumeLevel) {
            case 1:
                lowButton.setBackground(selectedBg);
                lowButton.setTextColor(selectedTextColor);
                lowButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                midButton.setBackground(selectedBg);
                midButton.setTextColor(selectedTextColor);
                midButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 3:
                highButton.setBackground(selectedBg);
                highButton.setTextColor(selectedTextColor);
                highButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    private void saveVolume() {
        // Vibration and restyling happen before the request, so the chosen button looks selected
        // while the call is pending.
        VibrationUtils.vibrate(VolumeSettingActivity.this, 200L);
        updateButtonStyles();
        HashMap map = new HashMap<>();
        // Both values go as strings in a raw map, e.g. level 2 is sent as "2"; the test request
        // uses the same map shape.
        map.put("deviceId", MainActivity.currentDevice.getDeviceId());
        map.put("volumeLevel", volumeLevel + "");

        RpcServiceHelper.createService(UserApi.class, this, map, false)
                .setBroadcastVolume(map, new BaseResponseCallback<BaseResponse2>() {
                    @Override
                    public void handleResponse(BaseResponse2 response) {
                        super.handleResponse(response);
                        if (response.isSuccess()) {
                            ToastUtils.showToast(VolumeSettingActivity.this, "设置成功", 500);
                            // Only a success advances savedVolumeLevel, so a later failure falls
                            // back to the last level the server accepted.
                            savedVolumeLevel = volumeLevel;
                        } else {
                            ToastUtils.showToast(VolumeSettingActivity.this, "设置失败", 500);
                            // Rolls back the optimistic selection and redraws the buttons to match
                            // it.
                            volumeLevel = savedVolumeLevel;
                            updateButtonStyles();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        ToastUtils.showToast(VolumeSettingActivity.this, "设置失败", 500);
                        // Same rollback when the call fails without a response.
                        volumeLevel = savedVolumeLevel;
                        updateButtonStyles();
                    }
                });
    }

    /**
     * Sets the unselected background, black text and normal weight on all three level buttons;
     * updateButtonStyles calls it first so an old highlight does not remain.
     */
    private void resetButtonStyles() {
        int unselectedTextColor = ContextCompat.getColor(this, android.R.color.black);
        Drawable unselectedBg = getDrawable(R.drawable.volume_btn_unselect);

        // 重置按钮 1
        lowButton.setBackground(unselectedBg);
        lowButton.setTextColor(unselectedTextColor);
        lowButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 重置按钮 2
        midButton.setBackground(unselectedBg);
        midButton.setTextColor(unselectedTextColor);
        midButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 重置按钮 3
        highButton.setBackground(unselectedBg);
        highButton.setTextColor(unselectedTextColor);
        highButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Right-button callback for the no-level dialog; it adds no action of its own.
     */
    private static void doNothing() {
    }

}
