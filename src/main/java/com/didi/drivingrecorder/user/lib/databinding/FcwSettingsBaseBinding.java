/*
 * Declares the view references and view model slot for the warning settings screen, and leaves
 * applying the model to subclasses. A subclass maps its layout, passes each view to the
 * constructor in parameter order, and implements setViewModel to store the model and schedule a
 * rebind.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout;
import com.kyleduo.switchbutton.SwitchButton;

public abstract class FcwSettingsBaseBinding extends ViewDataBinding {

  /**
   * Holds the model last passed to setViewModel in the shown subclass; its binding pass and its
   * click callbacks both read it.
   */
  protected EarlyWarningViewModel mViewModel;
  public final CommonTabLayout tabLayout;
  public final ImageView bannerImage;
  public final LottieAnimationView testVolumeAnimation;
  public final View lineVolume;
  public final RangeSeekBar leftRangeSeekBar;
  public final RangeSeekBar rightRangeSeekBar;
  public final TextView titleText;
  public final TextView levelText1;
  public final TextView levelText2;
  public final TextView levelText3;
  public final TextView levelText4;
  public final TextView levelText5;
  public final TextView testVolumeText;
  public final TextView levelText6;
  public final TextView levelText7;
  public final TextView volumeTypeText;
  public final TitleBar titlebar;
  public final SwitchButton volumeSwitch;

  /**
   * Views arrive by position, so two parameters of the same type, such as the seek bars or the
   * TextViews, would be swapped silently if a caller ordered them wrongly. The shown subclass
   * passes slots out of numeric order; for example, levelText3 comes from slot 7.
   */
  protected FcwSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTabLayout tabLayout, ImageView bannerImage, LottieAnimationView testVolumeAnimation,
      View lineVolume, RangeSeekBar leftRangeSeekBar, RangeSeekBar rightRangeSeekBar,
      TextView titleText, TextView levelText1, TextView levelText2, TextView levelText3,
      TextView levelText4, TextView levelText5, TextView testVolumeText, TextView levelText6,
      TextView levelText7, TextView volumeTypeText, TitleBar titlebar, SwitchButton volumeSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.bannerImage = bannerImage;
    this.testVolumeAnimation = testVolumeAnimation;
    this.lineVolume = lineVolume;
    this.leftRangeSeekBar = leftRangeSeekBar;
    this.rightRangeSeekBar = rightRangeSeekBar;
    this.titleText = titleText;
    this.levelText1 = levelText1;
    this.levelText2 = levelText2;
    this.levelText3 = levelText3;
    this.levelText4 = levelText4;
    this.levelText5 = levelText5;
    this.testVolumeText = testVolumeText;
    this.levelText6 = levelText6;
    this.levelText7 = levelText7;
    this.volumeTypeText = volumeTypeText;
    this.titlebar = titlebar;
    this.volumeSwitch = volumeSwitch;
  }

  /**
   * The shown implementation stores the model and sets a dirty bit, and it registers no listener
   * on the model object itself.
   */
  public abstract void setViewModel(EarlyWarningViewModel viewModel);

}
