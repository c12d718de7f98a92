/*
 * Shows feedback questions as a single-choice list and reports the chosen question's id to the
 * FeedbackViewModel that is shared with the hosting activity. The adapter keeps its own copy of
 * the list and one selected position. Tapping a row stores that position and writes the matching
 * id into the view model's selectedProblem. It then rebinds every row, so only the tapped row's
 * image appears selected.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion;
import com.didi.drivingrecorder.user.lib.databinding.FcwFeedbackItemBaseBinding;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwFeedbackActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModel;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModelFactory;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private List<FcwFeedbackQuestion> questions = new ArrayList<>();
    private Context context;
    private FeedbackViewModel viewModel;
    /**
     * -1 means no row is chosen; getSelectedId treats any index outside the current list the same
     * way.
     */
    private int selectedPosition = -1;  // 当前选中的位置

    public QuestionAdapter(FcwFeedbackActivity fcwFeedbackActivity) {
        this.context = fcwFeedbackActivity;
        // The provider is scoped to the activity, so other code in that activity that asks for
        // FeedbackViewModel the same way gets this same instance.
        viewModel = ViewModelProviders.of(fcwFeedbackActivity, new FeedbackViewModelFactory()).get(FeedbackViewModel.class);
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list; passing
     * null leaves the list empty.
     */
    public void setQuestions(List<FcwFeedbackQuestion> questions) {
        this.questions.clear();
        if(questions != null) {
            this.questions.addAll(questions);
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FcwFeedbackItemBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_fcw_feedback_questions, parent, false);
        return new QuestionViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        FcwFeedbackQuestion question = questions.get(position);

        holder.binding.setQuestion(question);
        holder.binding.image.setSelected(selectedPosition == position);

        holder.binding.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                viewModel.selectedProblem.setValue(getSelectedId());
                // A full rebind is used so the previously selected row also refreshes and drops
                // its selected state.
                notifyDataSetChanged();
            }
        });
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public Integer getSelectedId() {
        // Example: with three questions and selectedPosition 1, the second question's id is
        // returned; with -1 or 5, the result is -1.
        if(selectedPosition >= 0 && selectedPosition < questions.size()) {
            return questions.get(selectedPosition).getId();
        }
        return -1;
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private FcwFeedbackItemBaseBinding binding;

        public QuestionViewHolder(FcwFeedbackItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
