/*
 * Settings screen for one collision-warning type, given as the "fcw_type" extra, with an on/off
 * switch, a sensitivity seek bar, a volume seek bar and a two-tab playback mode choice. onCreate
 * obtains an EarlyWarningViewModel for the type, binds it to the layout, builds the widgets and
 * paints them once. It then attaches observers and loads warning data, starting from any response
 * passed in. Each new EarlyWarningInfo sets the view model's enabled flag and repaints every
 * widget through refreshViews, which reads the current info and uses fixed fallbacks when none is
 * loaded. On finish, the latest response is returned to the caller as the activity result.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.databinding.FcwSettingsBaseBinding;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.ConsumableEvent;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModelFactory;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab.CustomTabEntity;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab.TabEntity;

import java.util.ArrayList;

/**
 * 前车碰撞预警-参数设置
 */
public class FcwInfoActivity extends BaseWifiActivity {

    /**
     * UI Widgets.
     */
    FcwSettingsBaseBinding binding;

    private EarlyWarningViewModel viewModel;

    private TitleBar titleBar;
    private RangeSeekBar sensitivitySeekBar;
    private RangeSeekBar volumeSeekBar;
    private TextView testVolumeText;
    private LottieAnimationView testVolumeAnimation;
    private CommonTabLayout tabLayout;
    private String fcwType;

    private ArrayList<TabEntity> tabs= new ArrayList<>();

    /**
     * A null or empty type launches nothing. The caller gets the edited response back under
     * "fcw_response" in the result that finish sets.
     */
    public static void start(Activity activity, String fcwType, int requestCode, EarlyWarningResponse response) {
        if (TextUtils.isEmpty(fcwType)) {
            return;
        }
        Intent intent = new Intent(activity, FcwInfoActivity.class);
        intent.putExtra("fcw_type", fcwType);
        if (response != null) {
            intent.putExtra("fcw_response", response);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Initializes the Activity.
     *
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fcwType = getIntent().getStringExtra("fcw_type");

        viewModel = obtainViewModel(this, fcwType);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fcw_info);
        binding.setViewModel(viewModel);

        // Set up the user interface
        initViews();
        initSeekBars();
        // This runs before any data loads. While the view model holds no info, the widgets show
        // the fallback values: sensitivity 2, volume 0.7, the first tab, and a switch that cannot
        // be toggled.
        refreshViews();
        observeViewModel();

        EarlyWarningResponse response = (EarlyWarningResponse) getIntent().getSerializableExtra("fcw_response");
        // Loading starts only after observeViewModel has attached the observers that apply its
        // result.
        viewModel.loadWarningData(response);
    }

    private void observeViewModel() {
        viewModel.isLoading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading != null && isLoading) {
                    showLoading(R.string.loading);
                } else {
                    hideLoading();
                }
            }
        });

        viewModel.navigateEvent.observe(this, new Observer<ConsumableEvent<Object>>() {
            @Override
            public void onChanged(ConsumableEvent<Object> consumableEvent) {
                Object action = consumableEvent.getContentIfNotHandled();

                // Any non-null event content opens the feedback screen for the same type.
                if (action != null) {
                    // Feedback
                    FcwFeedbackActivity.start(FcwInfoActivity.this, fcwType);
                }
            }
        });

        viewModel.warningInfo.observe(this, new Observer<EarlyWarningInfo>() {
            @Override
            public void onChanged(EarlyWarningInfo info) {
                // A null info turns the enabled flag off, which greys out and disables the
                // controls on the next refresh.
                if (info != null) {
                    viewModel.enabled.set(info.isOpen());
                } else {
                    viewModel.enabled.set(false);
                }
                refreshViews();
            }
        });


        viewModel.hintVisible.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // True swaps the test-volume text for the playing animation; null or false
                // restores the text and cancels the animation.
                if (isLoading != null && isLoading) {
                    testVolumeText.setVisibility(View.GONE);
                    testVolumeAnimation.setVisibility(View.VISIBLE);
                    testVolumeAnimation.playAnimation();
                } else {
                    testVolumeText.setVisibility(View.VISIBLE);
                    testVolumeAnimation.setVisibility(View.GONE);
                    testVolumeAnimation.cancelAnimation();
                }
            }
        });

        viewModel.toastMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String toast) {
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                }
            }
        });
    }

    /**
     * Every widget state here derives from the enabled flag, the current warning info and the
     * device version check, so repeated calls redraw the same state from those sources.
     */
    private void refreshViews() {
        int colorRes = viewModel.enabled.get() ? R.color.fcw_seek_selected_enable : R.color.fcw_seek_selected_unenable;
        int bgRes = viewModel.enabled.get() ? R.drawable.fcw_seekbar_normal : R.drawable.fcw_seekbar_grey;
        int thumbRes = viewModel.enabled.get() ? R.drawable.seekbar_pressed : R.drawable.fcw_seekbar_grey;
        int testVolumeBgRes = viewModel.enabled.get() ? R.color.fcw_text_volume_selected : R.color.fcw_text_volume_normal;
        //设置灵敏度
        sensitivitySeekBar.setProgressColor(getResources().getColor(colorRes));
        sensitivitySeekBar.setSeekBarDrawables(bgRes, thumbRes);
        int sensitivity = getSensitivity();
        sensitivitySeekBar.setProgress(sensitivity);
        // Exactly one flag is true for sensitivity 1, 2 or 3; any other value leaves all three
        // false.
        viewModel.updateSensitivityUi(sensitivity == 1,
                sensitivity == 2,
                sensitivity == 3);
        // 音量
        volumeSeekBar.setProgressColor(getResources().getColor(colorRes));
        volumeSeekBar.setSeekBarDrawables(bgRes, thumbRes);
        volumeSeekBar.setTickMarkInRangeTextColor(getResources().getColor(testVolumeBgRes));
        volumeSeekBar.setProgress(getVolume());
        tabLayout.setTextSelectColor(viewModel.enabled.get()?getResources().getColor(R.color.fcw_text_sen_selected):getResources().getColor(R.color.fcw_test_volume_unenable));
        // Warn type 2 selects the second tab. Any other value, including the fallback 1, selects
        // the first.
        float currentTab = getWarnType()==2?1:0;
        tabLayout.setCurrentTab((int)currentTab);

        boolean fcwEnabled = isFcwEnabled();
        // Full opacity needs both a supported device version and the enabled flag; otherwise the
        // volume type text and tabs drop to 0.6. The tabs are disabled whenever the version check
        // fails.
        float alpha = fcwEnabled && viewModel.enabled.get() ? 1.0f : 0.6f;
        binding.volumeTypeText.setAlpha(alpha);
        tabLayout.setAlpha(alpha);
        tabLayout.setEnabled(fcwEnabled?viewModel.enabled.get():false);

        // The switch can be toggled only once warning info has loaded, while its checked state
        // follows the enabled flag.
        binding.volumeSwitch.setEnabled(viewModel.warningInfo.getValue() != null);
        binding.volumeSwitch.setCheckedNoEvent(viewModel.enabled.get());
        volumeSeekBar.setEnabled(viewModel.enabled.get());
        sensitivitySeekBar.setEnabled(viewModel.enabled.get());
        testVolumeText.setEnabled(viewModel.enabled.get());
    }

    private boolean isFcwEnabled() {
        // The string from FcwConfig's getWarnType is used as the minimum device app version. Types
        // "4" and "5" also require at least 7.6.0. With no device held, the app version passed on
        // is null.
        String minVersion = FcwConfig.getInstance().getWarnType();
        Device device = DeviceHolder.getInstance().getDevice();
        String appVer = device!=null?device.getAppVer():null;
        if (!AppUtils.isVersionAtLeast(appVer, minVersion)) {
            return false;
        }
        if (("4".equals(fcwType)||"5".equals(fcwType))
                && !AppUtils.isVersionAtLeast(appVer, "7.6.0")) {
            return false;
        }
        return true;
    }

    private int getSensitivity() {
        EarlyWarningInfo earlyWarningInfo = viewModel.warningInfo.getValue();
        if (earlyWarningInfo != null) {
            return earlyWarningInfo.getSensitivity();
        }
        // Fallback sensitivity when no info has loaded.
        return 2;
    }

    private float getVolume() {
        EarlyWarningInfo earlyWarningInfo = viewModel.warningInfo.getValue();
        if (earlyWarningInfo != null) {
            // Rounds the stored volume to one decimal: 0.74 becomes 7.4, rounds to 7, and returns
            // 0.7.
            return Math.round(earlyWarningInfo.getVolume()*10.0)/(10f);
        }
        return 0.7f;
    }

    private int getWarnType() {
        EarlyWarningInfo earlyWarningInfo = viewModel.warningInfo.getValue();
        if (earlyWarningInfo != null) {
            return earlyWarningInfo.getWarnType();
        }
        return 1;
    }

    /**
     * Initializes the banner image, title bar, seek bars and tabs.
     */
    private void initViews() {
        ImageView bannerView = findViewById(R.id.image_banner);
        // Scale the banner height to the screen width, keeping the picture's aspect ratio.
        Drawable drawable = getResources().getDrawable(R.drawable.fcw_info_front_car);
        // The height is the screen width times the drawable's height-to-width ratio; a drawable
        // 1000 wide and 500 high on a 1080-pixel screen gives 540. The ratio is always taken from
        // the front-car picture, even when the too-close picture is shown.
        int height = ScreenUtils.getScreenWidth(this) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if (bannerView.getLayoutParams() != null) {
            bannerView.getLayoutParams().height = height;
        }
        // Only type "1" uses the front-car banner; every other type shows the too-close picture.
        bannerView.setImageResource("1".equals(fcwType) ?
                R.drawable.fcw_info_front_car : R.drawable.fcw_info_too_close);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setTitleText(getFcwTitle());
        titleBar.setLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        volumeSeekBar = findViewById(R.id.seekbar_volume);
        volumeSeekBar.setTypeface(Typeface.DEFAULT_BOLD);
        testVolumeText = findViewById(R.id.text_test_volume);
        testVolumeAnimation = findViewById(R.id.image_test_volume);
        tabLayout = findViewById(R.id.commontablayout);
        tabLayout.setIndicatorGravity(Gravity.CENTER_VERTICAL);
        // Tab order matters: refreshViews maps warn type 2 to index 1, the second tab, and every
        // other type to index 0.
        CustomTabEntity voiceTab = new CustomTabEntity("语音播报",0,
                0);
        CustomTabEntity toneTab = new CustomTabEntity("提示音播报",0,
                0);
        tabs.add(voiceTab);
        tabs.add(toneTab);
        tabLayout.setTabData(tabs);
    }

    private void initSeekBars() {
        volumeSeekBar.setOtherModeRangerSelecter(new RangeSeekBar.RangeSelector() {
            @Override
            public boolean isSelected(int index, float progress) {
                // Maps a volume progress to a tick index by subtracting 3 from its tenths, so
                // progress 0.7 selects tick 4 and 0.3 selects tick 0.
                float number = progress * 10 - 3;
                return Math.round(number) == index;
            }
        });
    }

    /**
     * Reads from the application context's resources. Null or any type other than "1", "2", "4"
     * and "5" gets an empty title.
     */
    public String getFcwTitle() {
        String title = "";
        Resources res = ApplicationDelegate.getAppContext().getResources();
        if ("1".equals(fcwType)) {
            title = res.getString(R.string.fcw_title_front_car);
        } else if ("2".equals(fcwType)) {
            title = res.getString(R.string.fcw_title_too_close);
        } else if ("4".equals(fcwType)) {
            title = res.getString(R.string.fcw_title_front_brake);
        } else if ("5".equals(fcwType)) {
            title = res.getString(R.string.fcw_title_front_start);
        }
        return title;
    }

    @Override
    public void finish() {
        Intent backIntent = new Intent();
        EarlyWarningResponse response = viewModel.warningResponse.getValue();
        if (response != null) {
            backIntent.putExtra("fcw_response", response);
        }
        // RESULT_OK is set even when no response is available, in which case the intent carries no
        // extra.
        setResult(Activity.RESULT_OK, backIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.clearHandler();
    }

    public static EarlyWarningViewModel obtainViewModel(FragmentActivity activity, String fcwType) {
        // Use a Factory to inject dependencies into the ViewModel
        EarlyWarningViewModelFactory factory = new EarlyWarningViewModelFactory(fcwType);
        // ViewModelProviders returns the view model already held for this activity if one exists.
        // The factory and its type are therefore used only the first time, and after a
        // configuration change the earlier type stays in effect.
        return ViewModelProviders.of(activity, factory).get(EarlyWarningViewModel.class);
    }
}
