package com.didi.drivingrecorder.user.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * View references of the control screen of one warning item (activity_adas_control) and the view
 * model a subclass binds them from. Views are assigned by position, in this parameter order.
 */
public abstract class AdasControlBinding extends ViewDataBinding {

    protected EarlyWarningViewModel viewModel;

    public final CommonTabLayout tabLayout;
    public final ImageView bannerImage;
    public final LottieAnimationView testVolumeAnimation;
    public final ImageView leftImage;
    public final RelativeLayout titleLayout;
    public final RangeSeekBar seekBar;
    public final TextView actionText;
    public final TextView sensitivityTitleText;
    public final TextView sensitivityLabelText;
    public final TextView thirdLevelText;
    public final TextView firstLevelText;
    public final TextView secondLevelText;
    public final TextView testVolumeText;
    public final TextView volumeTitle;
    public final SwitchButton switchButton;
    public final TextView titleText;

    protected AdasControlBinding(Object bindingComponent, View root, int localFieldCount,
            CommonTabLayout tabLayout, ImageView bannerImage, LottieAnimationView testVolumeAnimation,
            ImageView leftImage, RelativeLayout titleLayout, RangeSeekBar seekBar, TextView actionText,
            TextView sensitivityTitleText, TextView sensitivityLabelText, TextView thirdLevelText,
            TextView firstLevelText, TextView secondLevelText, TextView testVolumeText,
            TextView volumeTitle, SwitchButton switchButton, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
        this.bannerImage = bannerImage;
        this.testVolumeAnimation = testVolumeAnimation;
        this.leftImage = leftImage;
        this.titleLayout = titleLayout;
        this.seekBar = seekBar;
        this.actionText = actionText;
        this.sensitivityTitleText = sensitivityTitleText;
        this.sensitivityLabelText = sensitivityLabelText;
        this.thirdLevelText = thirdLevelText;
        this.firstLevelText = firstLevelText;
        this.secondLevelText = secondLevelText;
        this.testVolumeText = testVolumeText;
        this.volumeTitle = volumeTitle;
        this.switchButton = switchButton;
        this.titleText = titleText;
    }

    public abstract void setViewModel(EarlyWarningViewModel viewModel);
}
