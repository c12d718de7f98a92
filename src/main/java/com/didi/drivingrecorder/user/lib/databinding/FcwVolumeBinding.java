/*
 * Binds the early-warning settings layout to an EarlyWarningViewModel. It sets the tab, seek bar
 * and switch listeners, the subtitle and sensitivity label, three level text colors, and the
 * enabled look of the test-volume controls. The four observables sensitivityColors,
 * sensitivityLabel, enabled and sensitivityVisible each mark their own dirty bit through
 * onFieldChange. setViewModel marks 0x10 and invalidateAll marks 0x20. executeBindings copies and
 * clears these bits, recomputes only the values whose mask matches and then writes the matching
 * views. Two click listeners built in the constructor send clicks on actionText and testVolumeText
 * to the model through _internalCallbackOnItemClick.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.drivingrecorder.user.lib.BR;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.adapter.listener.PositionClickListener;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeChangeListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.CommonTabLayout;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.listener.TabSelectListener;
import com.kyleduo.switchbutton.SwitchButton;

public class FcwVolumeBinding extends com.didi.drivingrecorder.user.lib.databinding.AdasControlBinding implements PositionClickListener.ItemClickListener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    
    private final RelativeLayout rootLayout;
    

    /**
     * Shows getSubDescription; it is set only when the view model changes or on a full rebind.
     */
    private final TextView subtitleText;
    

    /**
     * Divider whose visibility follows sensitivityVisible.
     */
    private final View divider;
    

    /**
     * Attached to actionText; its id 2 routes to uploadWarnInfo.
     */
    private final View.OnClickListener toggleClickListener;
    

    /**
     * Attached to testVolumeText; its id 1 routes to emitRefreshEvent.
     */
    private final View.OnClickListener testVolumeClickListener;
    
    // one bit per observed field (0x1-0x8), 0x10 for the view model, 0x20 for a full rebind
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // Views reached only by id take slots 13 to 18. Slots 0 to 12 are the views that
        // mapBindings locates through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_banner, 13);
        sViewsWithIds.put(R.id.rl_title, 14);
        sViewsWithIds.put(R.id.imageView_left, 15);
        sViewsWithIds.put(R.id.tv_title, 16);
        sViewsWithIds.put(R.id.text_volume_type, 17);
        sViewsWithIds.put(R.id.image_test_volume, 18);
    }
    public FcwVolumeBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the size of the bindings array, one more than the highest slot index, 18, used
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FcwVolumeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching local field ids 0 to 3 in onFieldChange.
        // Views are passed by position, so their order must follow the super constructor's
        // parameters.
        super(bindingComponent, root, 4
            , (CommonTabLayout) bindings[9]
            , (ImageView) bindings[13]
            , (LottieAnimationView) bindings[18]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[14]
            , (RangeSeekBar) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[17]
            , (SwitchButton) bindings[2]
            , (TextView) bindings[16]
            );
        // Clearing the tags removes the markers mapBindings used; setRootTag stores this binding
        // on the root view for later lookup.
        this.tabLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText = (TextView) bindings[1];
        this.subtitleText.setTag(null);
        this.divider = (View) bindings[12];
        this.divider.setTag(null);
        this.seekBar.setTag(null);
        this.actionText.setTag(null);
        this.sensitivityTitleText.setTag(null);
        this.sensitivityLabelText.setTag(null);
        this.thirdLevelText.setTag(null);
        this.firstLevelText.setTag(null);
        this.secondLevelText.setTag(null);
        this.testVolumeText.setTag(null);
        this.switchButton.setTag(null);
        setRootTag(root);
        // listeners
        this.toggleClickListener = new PositionClickListener(this, 2);
        this.testVolumeClickListener = new PositionClickListener(this, 1);
        // Replaces the initial -1 with the full-rebind bit. 0x20 is part of every mask tested in
        // executeBindings(), so the first pass sets every view and both click listeners.
        invalidateAll();
    }

    /**
     * Requests a full rebind. Every other dirty bit is dropped in favour of 0x20, which all masks
     * in executeBindings() include.
     */
    @Override
  public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id other than BR.viewModel is rejected with false.
        if (BR.viewModel == variableId) {
            setViewModel((EarlyWarningViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(EarlyWarningViewModel ViewModel) {
        // A null model is accepted. The next pass clears the tab, seek bar and switch listeners,
        // sets the subtitle to null, unregisters all four slots and applies the disabled look,
        // because every boolean then reads false.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the updateRegistration calls in executeBindings: 0 sensitivityColors, 1
        // sensitivityLabel, 2 enabled, 3 sensitivityVisible.
        switch (localFieldId) {
            case 0 :
                return onChangeVolumeRange((ObservableList) object, fieldId);
            case 1 :
                return onChangeTitleText((ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTestVolumeEnabled((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeToggleChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolumeRange(ObservableList<Integer> Item, int fieldId) {
        // Only a whole-object BR.all notification sets the bit and returns true, which makes the
        // library schedule a rebind; any other field id is ignored. Bit 0x1 reruns only the 0x31
        // block, which recolors the three level texts.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(ObservableField<java.lang.String> Item, int fieldId) {
        // Sets 0x2, which matches only the 0x32 masks and rewrites sensitivityLabelText.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTestVolumeEnabled(ObservableBoolean Item, int fieldId) {
        // Sets 0x4, which reruns the 0x34 block: the alpha, the test-volume text color and the
        // switch back color.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToggleChecked(ObservableBoolean Item, int fieldId) {
        // Sets 0x8, which matches only 0x38 and updates the divider's visibility.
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
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // new bits and requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String subtitleTextGet = null;
        int thirdLevelColor = 0;
        EarlyWarningViewModel v = viewModel;
        ObservableList<Integer> volumeRangeGet = null;
        float enabledAlpha = 0;
        TabSelectListener tabSelectListenerCall = null;
        RangeChangeListener volumeRangeGetSensitivityListener = null;
        int firstLevelColor = 0;
        int toggleCheckedConditionalresultToInt1TestVolumeEnabledToColor = 0;
        int secondLevelColor = 0;
        ObservableField<String> sensitivityLabel = null;
        String titleTextGet = null;
        int mToInt1ToColorTestVolumeEnabledToColor = 0;
        ObservableBoolean testVolumeEnabledGet = null;
        ObservableBoolean toggleCheckedGet = null;
        int sensitivityVisibility = 0;
        CompoundButton.OnCheckedChangeListener toggleCheckedGetSwitchListener = null;

        // Each inner mask combines one field bit with 0x30. Example: when enabled changes,
        // dirtyFlags is 0x4. 0x4 & 0x34 is nonzero while 0x30, 0x31, 0x32 and 0x38 all give 0, so
        // only the alpha and color values are recomputed.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                // These four values have no observable behind them. They refresh only when the
                // view model is replaced or on a full rebind.
                if(v != null) {
                    subtitleTextGet = v.getSubDescription();
                }
                if(v != null) {
                    volumeRangeGetSensitivityListener = v.sensitivityListener;
                }
                if(v != null) {
                    tabSelectListenerCall = v.createTabListener();
                }
                if(v != null) {
                    toggleCheckedGetSwitchListener = v.switchListener;
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if(v != null) {
                    volumeRangeGet = v.sensitivityColors;
                }
                // updateRegistration points slot 0's listener at the current list, or removes it
                // when the list is null, so the previous model's list stops triggering rebinds.
                updateRegistration(0, volumeRangeGet);

                Integer volumeRangeGet2 = null;
                Integer volumeRangeGet1 = null;
                Integer volumeRangeGet0 = null;
                if(volumeRangeGet != null) {
                    // Indexes 0, 1 and 2 of sensitivityColors color the first, second and third
                    // level texts. Without a list, all three receive ViewDataBinding.safeUnbox(null).
                    volumeRangeGet2 = getFromList(volumeRangeGet, 2);
                    volumeRangeGet1 = getFromList(volumeRangeGet, 1);
                    volumeRangeGet0 = getFromList(volumeRangeGet, 0);
                }
                // getFromList returns null for an index outside the list, and safeUnbox turns null
                // into 0. For example, a two-entry list gives thirdLevelColor 0, while the first
                // and second level colors take entries 0 and 1.
                thirdLevelColor = ViewDataBinding.safeUnbox(volumeRangeGet2);
                secondLevelColor = ViewDataBinding.safeUnbox(volumeRangeGet1);
                firstLevelColor = ViewDataBinding.safeUnbox(volumeRangeGet0);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if(v != null) {
                    sensitivityLabel = v.sensitivityLabel;
                }
                // Slot 1 follows the current sensitivityLabel; a null model or field leaves
                // titleTextGet null.
                updateRegistration(1, sensitivityLabel);

                if(sensitivityLabel != null) {
                    titleTextGet = sensitivityLabel.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if(v != null) {
                    testVolumeEnabledGet = v.enabled;
                }
                // Slot 2 follows the model's enabled field. If the model or the field is null, the
                // false values below are used.
                updateRegistration(2, testVolumeEnabledGet);

                boolean testVolumeEnabledGetBoolean0 = false;
                if(testVolumeEnabledGet != null) {
                    testVolumeEnabledGetBoolean0 = testVolumeEnabledGet.get();
                }
                if((dirtyFlags & 0x34L)!= 0) {
                    if(testVolumeEnabledGetBoolean0) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }

                // When enabled is true, this picks the opened toggle color, alpha 1.0 and the
                // enabled test color. When it is false, it picks the closed toggle color, alpha
                // 0.6 and the disabled test color. Each color is resolved through its target
                // view's resources.
                toggleCheckedConditionalresultToInt1TestVolumeEnabledToColor = getColorFromResource(this.switchButton, testVolumeEnabledGetBoolean0 ? R.color.fcw_toggle_bg_opend : R.color.fcw_toggle_bg_closed);
                enabledAlpha = testVolumeEnabledGetBoolean0 ? 1.0F : 0.6F;
                mToInt1ToColorTestVolumeEnabledToColor = getColorFromResource(this.testVolumeText, testVolumeEnabledGetBoolean0 ? R.color.fcw_test_volume_enable : R.color.fcw_test_volume_unenable);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if(v != null) {
                    toggleCheckedGet = v.sensitivityVisible;
                }
                // Slot 3 follows sensitivityVisible: true makes the divider VISIBLE, while false
                // or null makes it GONE.
                updateRegistration(3, toggleCheckedGet);

                boolean toggleCheckedGetBoolean0 = false;
                if(toggleCheckedGet != null) {
                    toggleCheckedGetBoolean0 = toggleCheckedGet.get();
                }
                if((dirtyFlags & 0x38L)!= 0) {
                    if(toggleCheckedGetBoolean0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                sensitivityVisibility = toggleCheckedGetBoolean0 ? View.VISIBLE : View.GONE;
            }
        }

        // Applied under mask 0x30, so these listeners and the subtitle change only when the view
        // model is set or on a full rebind.
        if ((dirtyFlags & 0x30L) != 0) {
            this.tabLayout.setOnTabSelectListener(tabSelectListenerCall);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitleTextGet);
            this.seekBar.setOnRangeChangedListener(volumeRangeGetSensitivityListener);
            this.switchButton.setOnCheckedChangeListener(toggleCheckedGetSwitchListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.divider.setVisibility(sensitivityVisibility);
        }
        // The click listeners do not depend on the model, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            this.actionText.setOnClickListener(toggleClickListener);
            this.testVolumeText.setOnClickListener(testVolumeClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // View.setAlpha exists only from API level 11. Older builds skip the fade but still
            // get the text color and the switch back color.
            if (getBuildSdkInt() >= 11) {
                this.sensitivityTitleText.setAlpha(enabledAlpha);
                this.sensitivityLabelText.setAlpha(enabledAlpha);
                this.thirdLevelText.setAlpha(enabledAlpha);
                this.firstLevelText.setAlpha(enabledAlpha);
                this.secondLevelText.setAlpha(enabledAlpha);
                this.testVolumeText.setAlpha(enabledAlpha);
            }
            this.testVolumeText.setTextColor(mToInt1ToColorTestVolumeEnabledToColor);
            // convertColorToColorStateList wraps the single color int in a ColorStateList for
            // setBackColor.
            this.switchButton.setBackColor(androidx.databinding.adapters.Converters.convertColorToColorStateList(toggleCheckedConditionalresultToInt1TestVolumeEnabledToColor));
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sensitivityLabelText, titleTextGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.thirdLevelText.setTextColor(thirdLevelColor);
            this.firstLevelText.setTextColor(firstLevelColor);
            this.secondLevelText.setTextColor(secondLevelColor);
        }
    }

    @Override
    public final void _internalCallbackOnItemClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 comes from testVolumeText and calls emitRefreshEvent; source 2 comes from
        // actionText and calls uploadWarnInfo. Both do nothing while viewModel is null.
        switch(sourceId) {
        case 1: {
            EarlyWarningViewModel vEmitRefreshEvent = viewModel;
            EarlyWarningViewModel v = viewModel;
            boolean v_1 = (v) != (null);
            if (v_1) {

                vEmitRefreshEvent.emitRefreshEvent();
            }
            break;
        }
        case 2: {
            EarlyWarningViewModel vUploadWarnInfo = viewModel;
            EarlyWarningViewModel v = viewModel;
            boolean v_2 = (v) != (null);
            if (v_2) {

                vUploadWarnInfo.uploadWarnInfo();
            }
            break;
        }
        }
    }

}
