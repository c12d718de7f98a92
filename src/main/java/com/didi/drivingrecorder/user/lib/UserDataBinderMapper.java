/*
 * Data-binding lookup for this module's layouts. A static table maps five layout resource ids to
 * case numbers 1 to 5, and getDataBinder checks the view's root tag before creating the binding
 * class tied to that case. getLayoutId maps a root tag back to its layout id, collectDependencies
 * adds the base adapters mapper, and convertBrIdToString returns a bounds-checked name from the
 * NAMES array.
 */
package com.didi.drivingrecorder.user.lib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.didi.drivingrecorder.user.lib.databinding.FcwFeedbackItemBinding;
import com.didi.drivingrecorder.user.lib.databinding.FcwAdvancedBinding;
import com.didi.drivingrecorder.user.lib.databinding.FcwRatingBinding;
import com.didi.drivingrecorder.user.lib.databinding.FcwVolumeBinding;
import com.didi.drivingrecorder.user.lib.databinding.FcwVolumeSettingBinding;

import java.util.ArrayList;
import java.util.List;

public class UserDataBinderMapper extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so the case numbers start at 1 and 0 means the
   * layout is not one of this mapper's.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.activity_adas_control, 1);
    layoutIds.put(R.layout.activity_adas_main, 2);
    layoutIds.put(R.layout.activity_fcw_feedback, 3);
    layoutIds.put(R.layout.activity_fcw_info, 4);
    layoutIds.put(R.layout.item_fcw_feedback_questions, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout with no tag throws, and a wrong tag throws IllegalArgumentException; an
      // unknown layout falls through to null, leaving it to other mappers.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_adas_control_0".equals(tag)) {
            return new FcwVolumeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_adas_control is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_adas_main_0".equals(tag)) {
            return new FcwAdvancedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_adas_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_fcw_feedback_0".equals(tag)) {
            return new FcwRatingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fcw_feedback is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_fcw_info_0".equals(tag)) {
            return new FcwVolumeSettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fcw_info is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_fcw_feedback_questions_0".equals(tag)) {
            return new FcwFeedbackItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_fcw_feedback_questions is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty input gives null. For a known layout only the tag's presence is checked, and
    // no case builds a binding, so this path always returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Registers the base adapters mapper as a dependency so lookups can reach the layouts it
    // handles.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * The layout id for a root tag such as "layout/activity_fcw_info_0", 0 for any other tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag becomes "" because switching on a null String throws NullPointerException; it
    // then falls to the default.
    switch (tag == null ? "" : tag) {
      case "layout/activity_adas_control_0": return R.layout.activity_adas_control;
      case "layout/activity_adas_main_0": return R.layout.activity_adas_main;
      case "layout/activity_fcw_feedback_0": return R.layout.activity_fcw_feedback;
      case "layout/activity_fcw_info_0": return R.layout.activity_fcw_info;
      case "layout/item_fcw_feedback_questions_0": return R.layout.item_fcw_feedback_questions;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside the bounds of NAMES, including negative ones, give null instead of throwing.
    return localId >= 0 && localId < BR.NAMES.length ? BR.NAMES[localId] : null;
  }
}
