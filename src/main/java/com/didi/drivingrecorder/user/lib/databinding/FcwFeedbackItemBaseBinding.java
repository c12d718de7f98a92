/*
 * Holds the image, layout and title views of a feedback question row plus the question shown in
 * it, and leaves applying the question to a subclass. The views are fixed at construction, while
 * mQuestion changes through setQuestion.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion;

public abstract class FcwFeedbackItemBaseBinding extends ViewDataBinding {

  protected FcwFeedbackQuestion mQuestion;
  public final ImageView image;
  public final LinearLayout itemLayout;
  public final TextView titleText;

  protected FcwFeedbackItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image, LinearLayout itemLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.itemLayout = itemLayout;
    this.titleText = titleText;
  }

  /**
   * The shown implementation observes the question and rebinds when the question or its title
   * changes.
   */
  public abstract void setQuestion(FcwFeedbackQuestion question);

}
