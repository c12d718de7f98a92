/*
 * Binds the feedback rating layout to a FeedbackViewModel. It reads four observable fields, a
 * rating listener and two click actions from the model and pushes them into the views, and it
 * writes edits in the input box back into adviceText. Field changes and setViewModel only set bits
 * in mDirtyFlags and request a rebind. executeBindings later copies and clears those bits and
 * updates only the views whose masks match. The constructor gives the two PositionClickListeners
 * ids 1 and 2, and _internalCallbackOnItemClick switches on those ids.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.BR;
import com.didi.drivingrecorder.user.lib.adapter.listener.PositionClickListener;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FcwRatingBinding extends com.didi.drivingrecorder.user.lib.databinding.FcwRatingBaseBinding implements PositionClickListener.ItemClickListener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;
    
    private final LinearLayout rootLayout;
    

    /**
     * Hint text above the advice list; it is shown and hidden together with divider and
     * recyclerView.
     */
    private final TextView ratingHintText;
    

    private final View divider;
    

    /**
     * Advice input whose text follows adviceText both ways: executeBindings sets it from the
     * field, and inputEditAndroidTextAttrChanged writes edits back.
     */
    private final EditText inputEdit;
    

    /**
     * Attached to the title bar's left image; id 1 routes to postSelectionEvent.
     */
    private final View.OnClickListener leftClickListener;
    

    /**
     * Attached to actionText; id 2 routes to submitFeedback.
     */
    private final View.OnClickListener rightClickListener;
    
    // one bit per observed field (0x1-0x8), 0x10 for the view model, 0x20 for a full rebind
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // Every view here carries a binding expression, so mapBindings finds each one through its
        // layout tag and no id table is needed.
        sViewsWithIds = null;
    }
    public FcwRatingBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the size of the bindings array: index 0 is the root and indexes 1 to 7 are the
        // views cast in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FcwRatingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, matching local field ids 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            , (MaterialRatingBar) bindings[2]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[7]
            , (TitleBar) bindings[1]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views.
        // setRootTag then stores this binding on the root so it can be looked up from the view.
        this.ratingBar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ratingHintText = (TextView) bindings[3];
        this.ratingHintText.setTag(null);
        this.divider = (View) bindings[4];
        this.divider.setTag(null);
        this.inputEdit = (EditText) bindings[6];
        this.inputEdit.setTag(null);
        this.recyclerView.setTag(null);
        this.actionText.setTag(null);
        this.titleBar.setTag(null);
        setRootTag(root);
        // listeners
        this.leftClickListener = new PositionClickListener(this, 1);
        this.rightClickListener = new PositionClickListener(this, 2);
        // The initial -1 marks every bit, including bits no mask uses; invalidateAll narrows it to
        // 0x20 before the first pass.
        invalidateAll();
    }

    @Override
  public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask in executeBindings(), so the first pass sets all views, both click
                // listeners and the text watcher.
                mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted. Returning false for any other id tells the caller this
        // layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((FeedbackViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again whenever a field
            // change or setViewModel sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(FeedbackViewModel ViewModel) {
        // A null model is allowed. The next pass unregisters all four slots, clears the rating
        // listener, hides the advice views, sets the title to null and disables actionText,
        // because each boolean then reads false.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // notifyPropertyChanged informs observers of this binding itself; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids as registered in executeBindings(): 0 titleText, 1 showAdvice, 2 adviceText, 3 submitEnabled.
        switch (localFieldId) {
            case 0 :
                return onChangeInputText((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeHintText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInputText(ObservableField<String> Item, int fieldId) {
        // Only a whole-object BR.all notification sets the bit. Returning true makes the library
        // schedule a rebind, while any other field id returns false and changes nothing. Bit 0x1
        // reruns only the 0x31 block, which rereads titleText and resets the title bar text.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(ObservableBoolean Obj, int fieldId) {
        // Sets 0x2, so the next pass reruns only the 0x32 block: showAdvice's visibility on the
        // hint, the divider and the list.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHintText(ObservableField<String> Item, int fieldId) {
        // Sets 0x4, which reruns the 0x34 block and rewrites inputEdit from adviceText.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEnabled(ObservableBoolean Item, int fieldId) {
        // Sets 0x8, which reruns only the 0x38 block and updates actionText's enabled state.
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
            // The bits are copied and cleared under the lock. A change that arrives while views
            // are being updated therefore sets fresh bits and requests another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedbackViewModel v = viewModel;
        ObservableField<String> titleText = null;
        String inputTextGet = null;
        ObservableBoolean showAdvice = null;
        int adviceVisibility = 0;
        RatingBar.OnRatingBarChangeListener ratingBarOnRatingBarChangeListener = null;
        ObservableField<String> adviceText = null;
        String adviceTextGet = null;
        ObservableBoolean submitEnabled = null;
        boolean enabledGet = false;

        // 0x3f covers bits 0x1 to 0x20, and each inner mask pairs one field bit with 0x30, so
        // replacing the model or a full rebind recomputes everything. Example: an adviceText
        // change alone gives 0x4, which matches 0x34 but not 0x31, 0x32, 0x30 or 0x38.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if(v != null) {
                    titleText = v.titleText;
                }
                // updateRegistration moves slot 0's listener to the current titleText, or drops it
                // when the field is null. After setViewModel, the old model's field therefore
                // stops triggering rebinds.
                updateRegistration(0, titleText);

                if(titleText != null) {
                    inputTextGet = titleText.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if(v != null) {
                    showAdvice = v.showAdvice;
                }
                updateRegistration(1, showAdvice);

                boolean showAdviceGet = false;
                if(showAdvice != null) {
                    showAdviceGet = showAdvice.get();
                }
                if((dirtyFlags & 0x32L) != 0) {
                    if(showAdviceGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // shown while showAdvice is true, gone otherwise
                adviceVisibility = showAdviceGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x30L) != 0) {
                if(v != null) {
                    // A new listener object is created on each pass that has bit 0x10 or 0x20 set;
                    // field changes alone never replace it.
                    ratingBarOnRatingBarChangeListener = v.createRatingListener();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if(v != null) {
                    adviceText = v.adviceText;
                }
                updateRegistration(2, adviceText);

                if(adviceText != null) {
                    adviceTextGet = adviceText.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if(v != null) {
                    submitEnabled = v.submitEnabled;
                }
                // A null model or a null field leaves enabledGet false, so actionText becomes
                // disabled.
                updateRegistration(3, submitEnabled);

                if(submitEnabled != null) {
                    enabledGet = submitEnabled.get();
                }
            }
        }

        // The apply phase reuses the masks of the compute phase, so each view is written only from
        // values computed in this same pass.
        if ((dirtyFlags & 0x30L) != 0) {
            this.ratingBar.setOnRatingBarChangeListener(ratingBarOnRatingBarChangeListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.ratingHintText.setVisibility(adviceVisibility);
            this.divider.setVisibility(adviceVisibility);
            this.recyclerView.setVisibility(adviceVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // TextViewBindingAdapter.setText leaves the text alone when it already matches. A
            // write-back from the inverse listener sets adviceText, which sets 0x4 and causes
            // another pass, and that pass then ends without changing the text, so the round trip
            // does not loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEdit, adviceTextGet);
        }
        // The text watcher and click listeners do not depend on the model. They are attached only
        // on a full rebind, and a new view model keeps the ones from the first pass.
        if ((dirtyFlags & 0x20L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, inputEditAndroidTextAttrChanged);
            this.actionText.setOnClickListener(rightClickListener);
            this.titleBar.setLeftImageClick(leftClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.actionText.setEnabled(enabledGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.titleBar.setTitleText(inputTextGet);
        }
    }

    @Override
    public final void _internalCallbackOnItemClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the constructor: 1 is the title bar's left image and 2 is actionText.
        // Each case does nothing while viewModel is null.
        switch(sourceId) {
        case 1: {
            FeedbackViewModel v = viewModel;
            FeedbackViewModel vPostSelectionEvent = viewModel;
            boolean v_1 = (v) != (null);
            if (v_1) {

                vPostSelectionEvent.postSelectionEvent();
            }
            break;
        }
        case 2: {
            FeedbackViewModel vSubmitFeedback = viewModel;
            FeedbackViewModel v = viewModel;
            boolean v_2 = (v) != (null);
            if (v_2) {

                vSubmitFeedback.submitFeedback();
            }
            break;
        }
        }
    }

    // writes the edited text back into viewModel.adviceText
    private androidx.databinding.InverseBindingListener inputEditAndroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change of inputEdit through the watcher attached in
            // executeBindings. The new text is stored in adviceText only when both the model and
            // that field exist; otherwise it is dropped.
            String methodGetString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEdit);
            FeedbackViewModel v = viewModel;
            boolean v_1 = (v) != (null);
            if (v_1) {
                ObservableField<String> viewModelInputText = v.adviceText;
                if (viewModelInputText != null) {
                    viewModelInputText.set(methodGetString);
                }
            }
        }
    };

}
