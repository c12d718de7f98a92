/*
 * Shows a feedback question's title in a row and keeps it current. setQuestion observes the
 * question under local field 0 and marks a dirty bit, and later property changes reach
 * onFieldChange, which sets the matching bit. executeBindings then snapshots and clears the bits
 * and rewrites the title when any of the three is set. The lock-guarded mDirtyFlags is the state
 * shared between the setters, the change callbacks and the binding pass.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.didi.drivingrecorder.user.lib.BR;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion;

public class FcwFeedbackItemBinding extends FcwFeedbackItemBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the image is found by id; it lands in slot 2 of the 3-slot array and keeps its tag.
    sViewsWithIds.put(R.id.image, 2);
  }

  // dirty bits: 0x1 question, 0x2 question title, 0x4 full rebind
  private long mDirtyFlags = -1L;

  public FcwFeedbackItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FcwFeedbackItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
    );
    // The two views found through their binding tags have those tags cleared once they are mapped.
    this.itemLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Assignment rather than OR replaces any pending bits with 0x4, which falls inside the 0x7
        // mask, so the next pass rewrites the title.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.question == variableId) {
      setQuestion((com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setQuestion(FcwFeedbackQuestion Question) {
    // Uses local field 0, the same id that the switch in onFieldChange routes to
    // onChangeQuestion.
    updateRegistration(0, Question);
    this.mQuestion = Question;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.question);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeQuestion((com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion) object, fieldId);
    }
    return false;
  }
  /**
   * Only BR.all and BR.title set bits; any other property of the question returns false, so no
   * rebind follows.
   */
  private boolean onChangeQuestion(com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion Question, int fieldId) {
    if (fieldId == BR.all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.title) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing the bits inside the lock means a change arriving during this pass sets
      // fresh bits for the next pass instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion question = mQuestion;
    java.lang.String questionTitle = null;

    // Example: a title change sets 0x2, and 0x2 & 0x7 is nonzero, so the title is read; a null
    // question leaves questionTitle null and the text is set from null.
    if ((dirtyFlags & 0x7L) != 0) {



        if (question != null) {
            // read question.title
            questionTitle = question.getTitle();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, questionTitle);
    }
  }
}
