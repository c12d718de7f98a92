/*
 * Holds the EarlyWarningViewModel slot and the view references for the early-warning volume
 * screen. A binding subclass resolves its layout once and passes every view up in constructor
 * order. Subclasses assign viewModel in setViewModel and read it in their binding pass and click
 * callbacks. The view fields are final and stay fixed after construction.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;

public abstract class FcwVolumeBaseBinding extends ViewDataBinding {

    // view models
    protected EarlyWarningViewModel viewModel;

    // views
    public final ImageView bannerImage;
    public final LottieAnimationView testVolumeAnimation;
    public final ImageView leftImage;
    public final RelativeLayout titleLayout;
    public final View divider;
    /**
     * In FcwAdvancedBinding, this seek bar receives the model's volumeListener.
     */
    public final RangeSeekBar volumeSeekBar;
    public final TextView titleText;
    public final TextView subtitleText ;
    public final TextView bottomDescText;
    /**
     * In FcwAdvancedBinding, this text receives the test-volume click, which calls uploadWarnInfo.
     */
    public final TextView agreementText;
    public final TextView volumeText;
    public final TextView volumeDescText;
    public final TextView testVolumeText;


    /**
     * Parameters are assigned by position: the second view becomes testVolumeAnimation and the
     * ninth becomes bottomDescText. Views of the same type passed in another order end up in the
     * wrong fields without any cast error.
     */
    protected FcwVolumeBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   ImageView banner, LottieAnimationView image, ImageView leftImage, RelativeLayout title, View divider,
                                   RangeSeekBar seekBar, TextView text, TextView text2, TextView filler,
                                   TextView text3, TextView text4, TextView text5, TextView text6) {
        super(bindingComponent, root, localFieldCount);
        this.bannerImage = banner;
        this.testVolumeAnimation = image;
        this.leftImage = leftImage;
        this.titleLayout = title;
        this.divider = divider;
        this.volumeSeekBar = seekBar;
        this.titleText = text;
        this.subtitleText = text2;
        this.bottomDescText = filler;
        this.agreementText = text3;
        this.volumeText = text4;
        this.volumeDescText = text5;
        this.testVolumeText = text6;
    }

    /**
     * FcwAdvancedBinding implements this by storing the model, setting its view-model dirty bit
     * and requesting a rebind.
     */
    public abstract void setViewModel(EarlyWarningViewModel viewModel);
}
