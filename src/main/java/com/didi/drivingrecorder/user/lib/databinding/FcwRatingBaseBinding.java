/*
 * Declares the FeedbackViewModel slot and the four views that the feedback rating binding shares
 * with its subclass. The subclass resolves the views from the layout and passes them to the
 * constructor, which stores them in final fields. The subclass also implements setViewModel, which
 * stores the model and schedules a binding pass.
 */
package com.didi.drivingrecorder.user.lib.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModel;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public abstract class FcwRatingBaseBinding extends ViewDataBinding {

    // view models
    protected FeedbackViewModel viewModel;

    public final MaterialRatingBar ratingBar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final TextView actionText;
    public final TitleBar titleBar;

    /**
     * The views are assigned by position. localFieldCount sizes the library's table of observable
     * slots, so it has to cover every slot id the subclass registers.
     */
    protected FcwRatingBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                   MaterialRatingBar materialRatingBar, RecyclerView recyclerView, TextView actionText,
                                   TitleBar titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.ratingBar = materialRatingBar;
        this.recyclerView = recyclerView;
        this.actionText = actionText;
        this.titleBar = titleBar;
    }

    /**
     * In FcwRatingBinding, a null model is accepted. On the next pass the rating listener is
     * cleared and the advice views are hidden.
     */
    public abstract void setViewModel(FeedbackViewModel viewModel);
}
