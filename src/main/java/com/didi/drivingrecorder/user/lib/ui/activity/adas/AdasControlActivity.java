/*
 * Settings screen for one early-warning item, driven by an EarlyWarningViewModel bound through
 * data binding. It shows the item's title and picture, an on/off switch, a three-step sensitivity
 * bar, a voice/tone tab pair and a test-volume control. The item reaches onCreate through a static
 * field that start sets, not through the intent; with no item the screen stays unbound. initViews
 * wires the widgets once, and refreshControls derives every enabled state, colour and alpha from
 * the item and the view model's enabled flag. observeViewModel re-runs refreshControls whenever
 * the item changes, and routes the loading, navigation, test-volume and toast streams to their
 * handlers.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.databinding.AdasControlBinding;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwFeedbackActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwInfoActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.ConsumableEvent;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab.CustomTabEntity;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab.TabEntity;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout;

import java.util.ArrayList;

public class AdasControlActivity extends BaseWifiActivity {
    private AdasControlBinding binding;
    private TextView testVolumeText;
    private LottieAnimationView testVolumeAnimation;
    private CommonTabLayout volumeTabLayout;
    private String warnType;
    private RangeSeekBar sensitivitySeekBar;
    private EarlyWarningViewModel viewModel;
    /**
     * Static handoff from start to onCreate. Nothing here clears it, so it keeps the last item
     * passed to start.
     */
    private static EarlyWarningInfo pendingWarningInfo;

    public static void start(Activity context, EarlyWarningInfo info) {
        Intent intent = new Intent(context, AdasControlActivity.class);
        // A null info neither stores nor launches, so this screen is opened only with an item;
        // request code 0 returns a result to the caller.
        if (info != null) {
            pendingWarningInfo = info;
            context.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_control);
        EarlyWarningInfo info = pendingWarningInfo;
        if (info != null) {
            // warnType is kept as a string for isSupported and the feedback screen; the view model
            // is obtained per type.
            warnType = String.valueOf(info.getWarnType());
            viewModel = FcwInfoActivity.obtainViewModel(this, warnType);

            // Inflates the layout again and binds it, replacing the view set above, so the lookups
            // that follow find the bound views.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_adas_control);
            binding.setViewModel(viewModel);
            // observeViewModel registers after this, and LiveData gives a new observer its current
            // value once the activity is active, so onInfoChanged runs once more with this item.
            viewModel.warningInfo.setValue(pendingWarningInfo);

            initViews();
            refreshControls();
            observeViewModel();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("CheckResult")
    private void initViews() {
        TextView title = findViewById(R.id.tv_title);
        ImageView iconImage = findViewById(R.id.image_banner);
        Drawable drawable = getResources().getDrawable(R.drawable.fcw_info_front_car);
        // Sizes the banner so the placeholder drawable keeps its aspect ratio at full screen
        // width; a 750x400 drawable on a 1080-pixel screen gives 1080*400/750 = 576.
        int height = ScreenUtils.getScreenWidth(this) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if(iconImage.getLayoutParams() != null){
            iconImage.getLayoutParams().height = height;
        }
        if(viewModel.warningInfo.getValue() != null){
            title.setText(viewModel.warningInfo.getValue().getSubName());
            // The local drawable shows until the item's picture has loaded.
            Glide.with(getHostContext())
                    .load(viewModel.warningInfo.getValue().getPicUrl())
                    .placeholder(R.drawable.fcw_info_front_car).into(iconImage);
        }

        ImageView imageView = findViewById(R.id.imageView_left);

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                AdasControlActivity.this.finish();
            }
        });
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        testVolumeText = findViewById(R.id.text_test_volume);
        if(viewModel.warningInfo.getValue() != null){
            // Test volume starts enabled only if the item allows audition; refreshControls later
            // also requires the enabled flag.
            testVolumeText.setEnabled(viewModel.warningInfo.getValue().isAuditionSwitch());
        }else{
            testVolumeText.setEnabled(false);
        }

        testVolumeAnimation = findViewById(R.id.image_test_volume);


        volumeTabLayout = findViewById(R.id.commontablayout);
        volumeTabLayout.setIndicatorGravity(Gravity.CENTER_VERTICAL);
        //初始化数据
        ArrayList<TabEntity> mTabEntities = new ArrayList<>();
        // Tab 0 is voice and tab 1 is tone; refreshControls chooses between them from the warn
        // type.
        TabEntity voiceTab = new CustomTabEntity("语音播报", 0, 0);
        TabEntity toneTab =  new CustomTabEntity("提示音播报", 0, 0);
        mTabEntities.add(voiceTab);
        mTabEntities.add(toneTab);

        volumeTabLayout.setTabData(mTabEntities);
        volumeTabLayout.setEnabled(viewModel.warningInfo.getValue().isWarnSwitch());
        // Seeds the enabled flag from the warn switch; onInfoChanged later overwrites it with the
        // item's open state.
        viewModel.enabled.set(viewModel.warningInfo.getValue().isWarnSwitch());
    }

    private void refreshControls() {
        // The seek bar is active only when an item exists, its sensitivity switch is on and the
        // feature is enabled. Otherwise it uses grey thumbs and the disabled progress colour.
        boolean switchEnabled = viewModel.warningInfo.getValue() != null && viewModel.warningInfo.getValue().isSenSwitch() && viewModel.enabled.get();
        int textStatus = switchEnabled ? R.color.fcw_seek_selected_enable : R.color.fcw_seek_selected_unenable;
        int textNormal = switchEnabled ? R.drawable.fcw_seekbar_normal : R.drawable.fcw_seekbar_grey;
        int textPressed = switchEnabled ? R.drawable.seekbar_pressed : R.drawable.fcw_seekbar_grey;
        sensitivitySeekBar.setProgressColor(getResources().getColor(textStatus));
        sensitivitySeekBar.setThumbDrawables(textNormal, textPressed);
        int sensi = getSensitivity();
        sensitivitySeekBar.setProgress(sensi);
        // Sensitivity 1, 2 or 3 highlights one of three labels; with no item getSensitivity falls
        // back to 2.
        viewModel.updateSensitivityUi(sensi == 1, sensi == 2, sensi == 3);

        boolean testEnabled = viewModel.warningInfo.getValue().isWarnSwitch() && viewModel.enabled.get();
        volumeTabLayout.setTextSelectColor(testEnabled ? getResources().getColor(R.color.fcw_text_sen_selected) : getResources().getColor(R.color.fcw_test_volume_unenable));

        int warnType = getWarnType();
        // Warn type 2 selects tab 1 (tone); any other value, including the default 1 used when no
        // item is set, selects tab 0.
        int selected = warnType == 2 ? 1 : 0;
        volumeTabLayout.setCurrentTab(selected);

        boolean supported = isSupported();

        // Title and tabs drop to 60% opacity, and the tabs are disabled, unless the device version
        // is supported and both the warn switch and the enabled flag are on.
        float alpha = supported && testEnabled ? 1f : 0.6f;

        binding.volumeTitle.setAlpha(alpha);
        volumeTabLayout.setAlpha(alpha);

        volumeTabLayout.setEnabled(supported && testEnabled);
        // The switch stays usable whenever an item exists, even when the feature is off, so the
        // user can turn it back on.
        binding.switchButton.setEnabled(viewModel.warningInfo.getValue() != null);
        binding.switchButton.setCheckedNoEvent(viewModel.enabled.get());
        sensitivitySeekBar.setEnabled(switchEnabled);

        testVolumeText.setEnabled(viewModel.enabled.get() && viewModel.warningInfo.getValue().isAuditionSwitch());
    }

    private boolean isSupported() {
        String minVersion = FcwConfig.getInstance().getMinVersionSupport();
        String currentVersion = null;
        Device device = DeviceHolder.getInstance().getDevice();
        if(device != null){
            currentVersion = device.getAppVer();
        }

        // The device app version must reach the configured minimum. With no device, currentVersion
        // stays null and the result rests on isVersionAtLeast.
        if (!AppUtils.isVersionAtLeast(currentVersion, minVersion)) {
            return false;
        }

        // Warn types "4" and "5" also need at least 7.6.0; other types pass once the minimum is
        // met.
        boolean shouldCheckNewVersion = "5".equals(warnType) || "4".equals(warnType);
        return !shouldCheckNewVersion || AppUtils.isVersionAtLeast(currentVersion, "7.6.0");
    }

    private int getSensitivity() {
        EarlyWarningInfo value = viewModel.warningInfo.getValue();
        // Without an item, sensitivity defaults to 2 and, in getWarnType, the warn type to 1.
        return value != null ? value.getSensitivity() : 2;

    }

    private int getWarnType() {
        EarlyWarningInfo value = viewModel.warningInfo.getValue();
        return value != null ? value.getWarnType() : 1;

    }

    private void observeViewModel() {
        viewModel.isLoading.observe(this, this::setLoading);
        viewModel.navigateEvent.observe(this, this::onNavigateEvent);
        viewModel.warningInfo.observe(this, this::onInfoChanged);
        viewModel.hintVisible.observe(this, this::onTestVolumePlaying);
        viewModel.toastMessage.observe(this, this::onMessage);
    }

    private void setLoading(Boolean loading) {
        if (loading != null && loading) {
            showLoadingRes(R.string.loading);
        } else {
            dismissLoading();
        }
    }

    private void onNavigateEvent(ConsumableEvent event) {
        // A null content means nothing to act on; otherwise the feedback screen opens for this
        // warn type.
        if (event.getContentIfNotHandled() != null) {
            FcwFeedbackActivity.start(this, warnType);
        }
    }

    private void onInfoChanged(EarlyWarningInfo warningInfo) {
        if (warningInfo != null) {
            // The enabled flag follows the item's open state and becomes false when the item is
            // cleared; refreshControls then recomputes every control from it.
            viewModel.enabled.set(warningInfo.isOpen());
        } else {
            viewModel.enabled.set(false);
        }
        refreshControls();
    }

    private void onTestVolumePlaying(Boolean playing) {
        // A null value counts as not playing, which restores the text and stops the animation.
        if (playing != null && playing) {
            testVolumeText.setVisibility(View.GONE);
            testVolumeAnimation.setVisibility(View.VISIBLE);
            testVolumeAnimation.playAnimation();
        } else {
            testVolumeText.setVisibility(View.VISIBLE);
            testVolumeAnimation.setVisibility(View.GONE);
            testVolumeAnimation.cancelAnimation();
        }
    }

    private void onMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

}
