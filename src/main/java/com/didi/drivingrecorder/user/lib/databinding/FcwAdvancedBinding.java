package com.didi.drivingrecorder.user.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.drivingrecorder.user.lib.BR;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.adapter.listener.PositionClickListener;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning.EarlyWarningViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeChangeListener;
import com.didi.drivingrecorder.user.lib.widget.view.seekbar.RangeSeekBar;

/**
 * Binds only the volume seek bar listener and the test-volume click. No observable field is watched,
 * so only a new view model or a full rebind causes work.
 */
public class FcwAdvancedBinding extends FcwVolumeBaseBinding implements PositionClickListener.ItemClickListener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    
    private final RelativeLayout rootLayout;
    

    private final View.OnClickListener clickListener;
    
    // 0x1 for the view model, 0x2 for a full rebind
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // Slots 3 to 13 hold views without binding expressions. Slots 0 to 2 are the root, the
        // seek bar and the test-volume text, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_left, 3);
        sViewsWithIds.put(R.id.text_title, 4);
        sViewsWithIds.put(R.id.text_subtitle, 5);
        sViewsWithIds.put(R.id.text_agreement, 6);
        sViewsWithIds.put(R.id.text_bottom_desc, 7);
        sViewsWithIds.put(R.id.text_volume, 8);
        sViewsWithIds.put(R.id.text_volume_desc, 9);
        sViewsWithIds.put(R.id.line_volume, 10);
        sViewsWithIds.put(R.id.image_test_volume, 11);
        sViewsWithIds.put(R.id.layout_advanced_setting, 12);
        sViewsWithIds.put(R.id.image_arrow_enter, 13);
    }
    public FcwAdvancedBinding(DataBindingComponent bindingComponent, View root) {
        // 14 view slots, indexes 0 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FcwAdvancedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[13]
            , (LottieAnimationView) bindings[11]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[12]
            , (View) bindings[10]
            , (RangeSeekBar) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.volumeSeekBar.setTag(null);
        this.agreementText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new PositionClickListener(this, 1);
        // Sets only 0x2. Every mask in executeBindings() includes it, so the first pass sets both listeners.
        invalidateAll();
    }

    @Override
  public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EarlyWarningViewModel v = viewModel;
        RangeChangeListener volumeRangeGetVolumeListener = null;

        // 0x3 means a new view model or a full rebind. With a null view model, the seek bar
        // listener is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
            if(v != null) {
                volumeRangeGetVolumeListener = v.volumeListener;
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.volumeSeekBar.setOnRangeChangedListener(volumeRangeGetVolumeListener);
        }
        // clickListener is final, so it is attached once, on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.agreementText.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnItemClick(int sourceId , android.view.View callbackArg_0) {
        // The one bound click is the test-volume text: it plays the test warning, and does
        // nothing while viewModel is null.
        EarlyWarningViewModel v = viewModel;
        if (v != null) {
            v.uploadWarnInfo();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
