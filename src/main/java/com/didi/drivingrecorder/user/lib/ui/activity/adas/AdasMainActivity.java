/*
 * Shows the ADAS settings page: a volume seek bar bound to an EarlyWarningViewModel, a volume test
 * hint animation, and links to the advanced list and the usage notice. The warning list first
 * comes from the "get_list" intent extra and is kept in a static field. The entry with subtype 2
 * in that field seeds the view model's warningInfo. On each resume the page either reconnects the
 * message socket or, when already connected, sends request 10 and stores a successful reply in the
 * same static field. LiveData observers on the view model switch the hint animation and the
 * loading dialog.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.databinding.FcwVolumeBaseBinding;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwInfoActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 高级驾驶辅助设置
 */

public class AdasMainActivity extends BaseWifiActivity{
    /**
     * Because the field is static, the list outlives this page, and a launch without the extra
     * keeps the last stored value.
     */
    public static ArrayList<EarlyWarningInfo> earlyWarningList;

    private TextView volumeTextView;
    private LottieAnimationView volumeAnimationView;

    private EarlyWarningViewModel fcwViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adas_main);
        EarlyWarningResponse response = (EarlyWarningResponse) getIntent().getSerializableExtra("get_list");
        if (response != null) {
            earlyWarningList = (ArrayList<EarlyWarningInfo>) response.getList();
        }

        // The view model must exist before setViewModel and before the lookup below writes into
        // its warningInfo.
        fcwViewModel = FcwInfoActivity.obtainViewModel(this, "2");
        FcwVolumeBaseBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_adas_main);
        binding.setViewModel(fcwViewModel);

        EarlyWarningInfo fcwWarningInfo = null;
        if (earlyWarningList != null) {
            // The loop does not stop at a match, so when several entries have subtype 2 the last
            // one wins.
            for (EarlyWarningInfo info : earlyWarningList) {
                if (info != null && info.getSubType() == 2) {
                    fcwWarningInfo = info;
                }
            }
        }

        // Without a match, warningInfo keeps its earlier value, and getCurrentVolume falls back to
        // 0.7 when that value is null.
        if (fcwWarningInfo != null) {
            fcwViewModel.warningInfo.setValue(fcwWarningInfo);
            // The value was just set to a non-null entry, so requireNonNull passes, and the warn
            // type is written onto that stored object.
            Objects.requireNonNull(fcwViewModel.warningInfo.getValue()).setWarnType(1);
        }

        // initViews must come after warningInfo is set, because it reads the current volume for
        // the seek bar.
        initViews();
        observeViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // socket未连接时重新连接，已连接时重新获取预警列表
        if (!MessageManager.getInstance(this).isConnected()) {
            // Disconnecting first means connect always starts from a closed channel. If connect
            // throws, the connect state is set to 2 and ConnectWifiManager is asked to connect the
            // current device again.
            MessageManager.getInstance(this).disconnect();
            String ip = ConnectBizManager.getInstance().getConnectLog();
            try {
                // This uses the same endpoint as CheckMainActivity: the IP from ConnectBizManager
                // and port 8080.
                MessageManager.getInstance(this).connect(new IpPortInfo(ip, 8080));
            } catch (ChannelException e) {
                e.printStackTrace();
                ConnectState.getInstance().setState(2);
                ConnectWifiManager.getInstance().connectDevice(MainActivity.currentDevice, 11, this);
            }
        } else {
            MessageManager.getInstance(this).sendRequest(10, null,
                    new ResponseCallback<EarlyWarningResponse>() {

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onResponse(long seq, EarlyWarningResponse response) {
                            // The reply replaces only the static list, which this page reads in
                            // onCreate.
                            if (response != null && response.isSuccess()) {
                                earlyWarningList = (ArrayList<EarlyWarningInfo>) response.getList();
                            }
                        }

                        @Override
                        public void onError(long seq, int code) {
                        }
                    });
        }
    }

    private void observeViewModel() {
        // Both observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        fcwViewModel.hintVisible.observe(this, this::updateVolumeTestViews);
        fcwViewModel.isLoading.observe(this, this::updateLoadingState);
    }

    private void updateVolumeTestViews(Boolean hintVisible) {
        // A null value counts as false, so the plain text stays visible until the hint becomes
        // true.
        if (hintVisible != null && hintVisible) {
            volumeTextView.setVisibility(View.GONE);
            volumeAnimationView.setVisibility(View.VISIBLE);
            volumeAnimationView.playAnimation();
        } else {
            volumeTextView.setVisibility(View.VISIBLE);
            volumeAnimationView.setVisibility(View.GONE);
            volumeAnimationView.cancelAnimation();
        }
    }

    private void updateLoadingState(Boolean loading) {
        // A null value hides the loading dialog, the same as false.
        if (loading != null && loading) {
            showLoading(R.string.loading);
        } else {
            hideLoading();
        }
    }

    private void initViews() {
        volumeTextView = findViewById(R.id.text_test_volume);
        volumeAnimationView = findViewById(R.id.image_test_volume);

        ((ImageView)findViewById(R.id.imageView_left)).setOnClickListener(this::onBackClick);
        RangeSeekBar seekbarVolume = findViewById(R.id.seekbar_volume);
        seekbarVolume.setTypeface(Typeface.DEFAULT_BOLD);
        seekbarVolume.setProgressColor(AdasMainActivity.this.getResources().getColor(R.color.fcw_seek_selected_enable));
        seekbarVolume.setThumbDrawables(R.drawable.fcw_seekbar_normal, R.drawable.seekbar_pressed);
        seekbarVolume.setTickMarkInRangeTextColor(getResources().getColor(R.color.fcw_text_volume_selected));
        // The starting position comes from warningInfo's volume, rounded to one decimal, or 0.7.
        seekbarVolume.setProgress(getCurrentVolume());
        // This selector tells the seek bar which tick level matches a given value.
        seekbarVolume.setOtherModeRangerSelecter(AdasMainActivity::matchesVolumeLevel);
        ((RelativeLayout)findViewById(R.id.layout_advanced_setting)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent i = new Intent(AdasMainActivity.this, AdasListActivity.class);
                startActivity(i);
            }
        });
        ((TextView)findViewById(R.id.text_agreement)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                AdasMainActivity.this.getHostActivity()
                        .startActivity(new Intent(AdasMainActivity.this.getHostActivity(), NoticeOfUseActivity.class));
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * It scales the value to tenths and subtracts 3. For example, 0.7 gives round(7 - 3) = 4, 0.3
     * gives 0 and 1.0 gives 7.
     */
    private static boolean matchesVolumeLevel(int level, float value) {
        return Math.round(value * 10 - 3) == level;
    }

    private float getCurrentVolume() {
        EarlyWarningInfo info = fcwViewModel.warningInfo.getValue();
        if (info != null) {
            // The volume is rounded to one decimal: 0.66 becomes round(6.6) = 7, then 0.7.
            return Math.round(info.getVolume() * 10.0) / 10.0F;
        } else {
            return 0.7f;
        }
    }
}
