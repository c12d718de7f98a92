/*
 * Binds an EarlyWarningViewModel to the warning settings screen and routes two text clicks back to
 * it. A new view model, a full invalidation or a change in one of four observed model fields sets
 * bits in mDirtyFlags. executeBindings then snapshots and clears those bits and redraws only the
 * views whose mask matches. The observed fields are re-registered under local ids 0 to 3 whenever
 * their bits come up, and onFieldChange maps those ids back to dirty bits. Title and test-volume
 * clicks pass through PositionClickListener into _internalCallbackOnItemClick, which calls
 * whichever view model is current at click time.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableList;

import com.didi.drivingrecorder.user.lib.BR;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.adapter.listener.PositionClickListener;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeChangeListener;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.listener.TabSelectListener;

public class FcwVolumeSettingBinding extends FcwSettingsBaseBinding implements PositionClickListener.ItemClickListener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These views are found by id rather than by binding tag and fill slots 16 to 20; the
    // constructor leaves their tags untouched.
    sViewsWithIds.put(R.id.image_banner, 16);
    sViewsWithIds.put(R.id.titlebar, 17);
    sViewsWithIds.put(R.id.text_volume_type, 18);
    sViewsWithIds.put(R.id.line_volume, 19);
    sViewsWithIds.put(R.id.image_test_volume, 20);
  }

  /**
   * These are views bound here but absent from the base class; mboundView2 holds slot 1, not slot
   * 2.
   */
  private final RelativeLayout mboundView0;
  private final TextView mboundView2;
  private final View mboundView15;
  /**
   * Each callback is created once with a fixed id, so a click always reaches
   * _internalCallbackOnItemClick with either VAR_EMIT_REFRESH_EVENT or VAR_UPLOAD_WARN_INFO.
   */
  private final View.OnClickListener mCallback7;
  private final View.OnClickListener mCallback6;
  private static final int VAR_EMIT_REFRESH_EVENT = 1;
  private static final int VAR_UPLOAD_WARN_INFO = 2;
  // dirty bits: 0x1-0x8 observed view model fields, 0x10 view model, 0x20 full rebind
  private long mDirtyFlags = -1L;

  public FcwVolumeSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a 21-slot array for indexes 0 to 20; both the tagged views and the id map
    // above must stay within that count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private FcwVolumeSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 4 local fields match cases 0 to 3 in onFieldChange. Slot 1 holds the introduction
    // text view and slot 15 the divider, and neither is in the base class.
    super(bindingComponent, root, 4
        , (com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout) bindings[9]
        , (android.widget.ImageView) bindings[16]
        , (com.airbnb.lottie.LottieAnimationView) bindings[20]
        , (android.view.View) bindings[19]
        , (com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar) bindings[8]
        , (com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar) bindings[12]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[18]
        , (com.didi.drivingrecorder.user.lib.widget.view.TitleBar) bindings[17]
        , (com.kyleduo.switchbutton.SwitchButton) bindings[2]
    );
    // Each view found through its binding tag has the tag cleared after mapping; the id-mapped
    // views at 16 to 20 are skipped.
    this.tabLayout.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[1];
    this.mboundView2.setTag(null);
    this.mboundView15 = (android.view.View) bindings[15];
    this.mboundView15.setTag(null);
    this.leftRangeSeekBar.setTag(null);
    this.rightRangeSeekBar.setTag(null);
    this.titleText.setTag(null);
    this.levelText1.setTag(null);
    this.levelText2.setTag(null);
    this.levelText3.setTag(null);
    this.levelText4.setTag(null);
    this.levelText5.setTag(null);
    this.testVolumeText.setTag(null);
    this.levelText6.setTag(null);
    this.levelText7.setTag(null);
    this.volumeSwitch.setTag(null);
    setRootTag(root);
    // listeners
    this.mCallback7 = new PositionClickListener(this, VAR_EMIT_REFRESH_EVENT);
    this.mCallback6 = new PositionClickListener(this, VAR_UPLOAD_WARN_INFO);
    // invalidateAll runs last, replacing the initial -1 with 0x20, so the first executeBindings
    // binds everything even before any view model is set.
    invalidateAll();
  }

  /**
   * Replaces any pending bits with 0x20, which matches every mask in executeBindings(). The next pass therefore
   * rebuilds everything, including the click listeners.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only viewModel is accepted; false for any other id tells the caller that this layout has no
    // such variable.
    if (BR.viewModel == variableId) {
      setViewModel((EarlyWarningViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // This stays true while any bit is set, including the 0x20 left by the constructor until the
    // first binding pass.
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(EarlyWarningViewModel ViewModel) {
    // Unlike the feedback row's setter, this registers nothing itself; bit 0x10 makes the next
    // executeBindings reread every model member and re-register the four observables from the new
    // model.
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The ids match the updateRegistration calls in executeBindings: 0 is the color list, 1 the
    // sensitivity label, 2 the enabled flag and 3 the sensitivity visibility. Registering another
    // type under an id would make the cast here fail, and a true return makes the library schedule
    // a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLevelList((ObservableList<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeViewModelLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelSwitchOn((androidx.databinding.ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeViewModelDividerVisible((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  /**
   * Each handler sets its own bit only for a BR.all notification and returns false otherwise.
   * Example: toggling enabled sets 0x4, which meets masks 0x3f and 0x34 but not 0x31, 0x32 or
   * 0x38, so only the alphas, the test text color and the switch background are redone.
   */
  private boolean onChangeViewModelLevelList(ObservableList<java.lang.Integer> ViewModelLevelList, int fieldId) {
    if (fieldId == BR.all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
    if (fieldId == BR.all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSwitchOn(androidx.databinding.ObservableBoolean ViewModelSwitchOn, int fieldId) {
    if (fieldId == BR.all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelDividerVisible(androidx.databinding.ObservableBoolean ViewModelDividerVisible, int fieldId) {
    if (fieldId == BR.all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and zeroed under the lock, so changes that arrive mid-pass are kept
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int switchBtnBackColorViewModelSwitchOnTextColorColorAndroidColorWhiteViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor = 0;
    ObservableList<java.lang.Integer> viewModelLevelList = null;
    EarlyWarningViewModel viewModel = mViewModel;
    int viewModelLevelListGet2 = 0;
    java.lang.String viewModelLabelGet = null;
    boolean viewModelDividerVisibleGet = false;
    int viewModelSwitchOnBtnColorResViewModelSwitchOnTextColorRes = 0;
    int viewModelSwitchOnTestVolumeTextColorRes = 0;
    float viewModelSwitchOnFloat0Float6f = 0f;
    ObservableBoolean viewModelSwitchOn = null;
    java.lang.String viewModelLabel = null;
    boolean viewModelSwitchOnBoolean = false;
    TabSelectListener viewModelCreateTabListener = null;
    RangeChangeListener viewModelSensitivityListener = null;
    java.lang.Integer viewModelLevelListGet3Obj = null;
    int viewModelSwitchOnTextColorViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor = 0;
    RangeChangeListener viewModelVolumeListener = null;
    ObservableField<java.lang.String> viewModelLabel1 = null;
    ObservableBoolean viewModelDividerVisible = null;
    int viewModelLevelListGet3 = 0;
    int viewModelLevelListGet0 = 0;
    java.lang.Integer viewModelLevelListGet0Obj = null;
    int larkVisible = 0;
    java.lang.Integer viewModelLevelListGet2Obj1 = null;
    CompoundButton.OnCheckedChangeListener viewModelSwitchCheckedListener = null;

    // 0x3f covers bits 0x1 through 0x20, so any pending change enters the read phase.
    if ((dirtyFlags & 0x3fL) != 0) {


        if ((dirtyFlags & 0x31L) != 0) {
                // Indexes 2, 1 and 0 of sensitivityColors are read; a null view model, a null list
                // or an index past the end gives null, and safeUnbox turns that into 0. With a
                // two-color list, levelText3 (index 2) gets 0, while levelText4 and levelText5 get
                // indexes 0 and 1.
                viewModelLevelList = ((viewModel) != null) ? viewModel.sensitivityColors : null;
                // This re-points local field 0 at the current list; with a null view model it
                // passes null, which drops the listener on the previous list.
                updateRegistration(0, viewModelLevelList);
                if (viewModelLevelList != null) {
                    viewModelLevelListGet3Obj = getFromList(viewModelLevelList, 2);
                    viewModelLevelListGet2Obj1 = getFromList(viewModelLevelList, 1);
                    viewModelLevelListGet0Obj = getFromList(viewModelLevelList, 0);
                }


                viewModelLevelListGet3 = ViewDataBinding.safeUnbox(viewModelLevelListGet3Obj);
                viewModelLevelListGet2 = ViewDataBinding.safeUnbox(viewModelLevelListGet2Obj1);
                viewModelLevelListGet0 = ViewDataBinding.safeUnbox(viewModelLevelListGet0Obj);
        }
        // These members are not observable, so they are reread only when the model is replaced
        // (0x10) or on a full rebind (0x20); changes to them at other times stay unseen until
        // then.
        if ((dirtyFlags & 0x30L) != 0) {


                if (viewModel != null) {
                    viewModelCreateTabListener = viewModel.createTabListener();
                    viewModelSensitivityListener = viewModel.sensitivityListener;
                    viewModelVolumeListener = viewModel.volumeListener;
                    viewModelLabelGet = viewModel.getIntroduction();
                    viewModelSwitchCheckedListener = viewModel.switchListener;
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                // The sensitivity label is read here and shown later in levelText2.
                viewModelLabel1 = ((viewModel) != null) ? viewModel.sensitivityLabel : null;
                updateRegistration(1, viewModelLabel1);


                if (viewModelLabel1 != null) {
                    viewModelLabel = viewModelLabel1.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                // A null model or null flag leaves the switch off, which selects the closed colors
                // and 0.6 alpha below.
                viewModelSwitchOn = ((viewModel) != null) ? viewModel.enabled : null;
                updateRegistration(2, viewModelSwitchOn);


                if (viewModelSwitchOn != null) {
                    viewModelSwitchOnBoolean = viewModelSwitchOn.get();
                }
            if((dirtyFlags & 0x34L) != 0) {
                if(viewModelSwitchOnBoolean) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                if(viewModelSwitchOnBoolean) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                if(viewModelSwitchOnBoolean) {
                        // The color id is chosen here and resolved next against the switch's
                        // context; the test-volume color is resolved against testVolumeText.
                        viewModelSwitchOnBtnColorResViewModelSwitchOnTextColorRes = R.color.fcw_toggle_bg_opend;
                }
                else {
                        viewModelSwitchOnBtnColorResViewModelSwitchOnTextColorRes = R.color.fcw_toggle_bg_closed;
                }
                switchBtnBackColorViewModelSwitchOnTextColorColorAndroidColorWhiteViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor = getColorFromResource(this.volumeSwitch, viewModelSwitchOnBtnColorResViewModelSwitchOnTextColorRes);
                // disabled settings are drawn semi-transparent
                viewModelSwitchOnFloat0Float6f = viewModelSwitchOnBoolean ? 1.0f : 0.6f;
                if(viewModelSwitchOnBoolean) {
                        viewModelSwitchOnTestVolumeTextColorRes = R.color.fcw_test_volume_enable;
                }
                else {
                        viewModelSwitchOnTestVolumeTextColorRes = R.color.fcw_test_volume_unenable;
                }
                viewModelSwitchOnTextColorViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor = getColorFromResource(this.testVolumeText, viewModelSwitchOnTestVolumeTextColorRes);
        }
        if ((dirtyFlags & 0x38L) != 0) {

                viewModelDividerVisible = ((viewModel) != null) ? viewModel.sensitivityVisible : null;
                updateRegistration(3, viewModelDividerVisible);


                if (viewModelDividerVisible != null) {
                    viewModelDividerVisibleGet = viewModelDividerVisible.get();
                }
            if((dirtyFlags & 0x38L) != 0) {
                if(viewModelDividerVisibleGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // GONE rather than INVISIBLE, so a hidden divider also gives up its layout space.
                larkVisible = (viewModelDividerVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
    }
    // With a null view model every listener and the introduction text are set to null, which
    // detaches the previous model's listeners.
    if ((dirtyFlags & 0x30L) != 0) {

        this.tabLayout.setOnTabSelectListener(viewModelCreateTabListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelLabelGet);
        this.leftRangeSeekBar.setOnRangeChangedListener(viewModelSensitivityListener);
        this.rightRangeSeekBar.setOnRangeChangedListener(viewModelVolumeListener);
        this.volumeSwitch.setOnCheckedChangeListener(viewModelSwitchCheckedListener);
    }
    // The callbacks are final, so attaching them only on a full rebind is enough; setViewModel
    // need not reattach them because the callback reads mViewModel when clicked.
    if ((dirtyFlags & 0x20L) != 0) {

        this.titleText.setOnClickListener(mCallback6);
        this.testVolumeText.setOnClickListener(mCallback7);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        this.mboundView15.setVisibility(larkVisible);
    }
    if ((dirtyFlags & 0x34L) != 0) {

            // setAlpha exists only from API 11, so older devices skip the dimming but still get
            // the text and switch colors below.
            if (getBuildSdkInt() >= 11) {
                this.levelText1.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText2.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText3.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText4.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText5.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.testVolumeText.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText6.setAlpha(viewModelSwitchOnFloat0Float6f);
                this.levelText7.setAlpha(viewModelSwitchOnFloat0Float6f);
            }
            this.testVolumeText.setTextColor(viewModelSwitchOnTextColorViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor);
            // setBackColor takes a state list, so the single color is wrapped into one that
            // applies in every state.
            this.volumeSwitch.setBackColor(androidx.databinding.adapters.Converters.convertColorToColorStateList(switchBtnBackColorViewModelSwitchOnTextColorColorAndroidColorWhiteViewModelSwitchOnTestVolumeTextEnableColorTestVolumeTextUnenableColor));
    }
    if ((dirtyFlags & 0x32L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelText2, viewModelLabel);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        // The list-to-view order is crossed: levelText3 takes index 2, levelText4 index 0 and
        // levelText5 index 1.
        this.levelText3.setTextColor(viewModelLevelListGet3);
        this.levelText4.setTextColor(viewModelLevelListGet0);
        this.levelText5.setTextColor(viewModelLevelListGet2);
    }
  }

  @Override
  public final void _internalCallbackOnItemClick(int id, android.view.View callbackArg_0) {
    // localize variables for thread safety
    EarlyWarningViewModel viewModel = mViewModel;
    boolean viewModelJavaLangObjectNull = false;



    switch(id) {
      case VAR_EMIT_REFRESH_EVENT: {
        // A click with no view model set, or with an id outside the two constants, does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          viewModel.emitRefreshEvent();
        }
        break;
      }
      case VAR_UPLOAD_WARN_INFO: {
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



          viewModel.uploadWarnInfo();
        }
        break;
      }
    }
  }
}
