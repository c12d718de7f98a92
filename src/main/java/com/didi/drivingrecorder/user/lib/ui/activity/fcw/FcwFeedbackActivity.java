/*
 * Feedback screen for a collision-warning type passed as the "fcwType" extra. onCreate builds a
 * FeedbackViewModel through its factory, hands it the type and binds it to the layout. It then
 * sets up a non-scrolling vertical list backed by QuestionAdapter, subscribes to the view model's
 * live data, and only then asks it to load questions. Loaded questions flow into the adapter,
 * submit progress drives the loading dialog, and errors become toasts. A submit result of 1 closes
 * the screen through onBackPressed.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion;
import com.didi.drivingrecorder.user.lib.databinding.FcwRatingBaseBinding;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.adapter.QuestionAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.ConsumableEvent;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModel;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback.FeedbackViewModelFactory;
import com.didi.drivingrecorder.user.lib.ui.view.CustomLinearLayoutManager;

import java.util.List;

public class FcwFeedbackActivity extends BaseActivity {

    private FcwRatingBaseBinding binding;
    private FeedbackViewModel viewModel;
    private QuestionAdapter adapter;
    private String fcwType;

    public static void start(Context context, String fcwType) {
        Intent intent = new Intent(context, FcwFeedbackActivity.class);
        intent.putExtra("fcwType", fcwType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the activity is launched without the extra, and the value is passed to
        // the view model unchanged.
        this.fcwType = getIntent().getStringExtra("fcwType");

        FeedbackViewModelFactory feedbackFactory = new FeedbackViewModelFactory();
        viewModel = ViewModelProviders.of(this, feedbackFactory)
                .get(FeedbackViewModel.class);

        viewModel.setFeedbackType(fcwType);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fcw_feedback);
        binding.setViewModel(viewModel);

        // Set up the recyclerView
        setupRecyclerView();
        // Observers are attached before loadQuestions, so the question list it produces reaches
        // the adapter.
        observeViewModel();
        viewModel.loadQuestions();

    }

    private void observeViewModel() {
        viewModel.submitting.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // The loading dialog shows only for an explicit true; null or false hides it.
                if (isLoading != null && isLoading) {
                    showLoading(R.string.loading);
                } else {
                    hideLoading();
                }
            }
        });

        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String toast) {
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                }
            }
        });

        viewModel.submitSuccess.observe(this, new Observer<ConsumableEvent<Integer>>() {
            @Override
            public void onChanged(ConsumableEvent<Integer> event) {
                // The event is read through getContentIfNotHandled. A null value or any value
                // other than 1 leaves the screen open.
                Integer action = event.getContentIfNotHandled();

                if (action != null) {
                    int code = action.intValue();
                    if (1 == code) {
                        onBackPressed();
                    }
                }
            }
        });

        viewModel.questions.observe(this, new Observer<List<FcwFeedbackQuestion>>() {
            @Override
            public void onChanged(List<FcwFeedbackQuestion> questions) {
                adapter.setQuestions(questions);
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.selectedProblem.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Each change of the selected problem makes the view model recompute whether
                // submitting is allowed.
                viewModel.updateSubmitEnabled();
            }
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // On API 26 and above, a destroyed or state-saved fragment manager makes back do nothing.
        // The SDK check is needed because isStateSaved exists only from API 26. Otherwise a
        // pending fragment back stack entry is popped first, and only an empty stack finishes the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (fragmentManager.isDestroyed() || fragmentManager.isStateSaved())) {
            // not super onBackPressed directly
            return;
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongConstant")
    private void setupRecyclerView() {
        viewModel.titleText.set("意见反馈");
        // A linear layout manager for our recycler view
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(this);
        // Orientation 1 is the vertical constant of LinearLayoutManager, passed as a raw int,
        // which is what the WrongConstant suppression covers.
        mLayoutManager.setOrientation(1);
        mLayoutManager.setScrollEnabled(false);
        binding.recyclerView.setLayoutManager(mLayoutManager);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setNestedScrollingEnabled(false);
        // Adapter for the feedback questions
        adapter = new QuestionAdapter(this);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Maps "1", "2" and "4" to the same numbers. Every other value, including null and "3", yields
     * 5.
     */
    public static int parseFcwType(String type) {
        if ("1".equals(type)) {
            return 1;
        } else if ("2".equals(type)) {
            return 2;
        } else if ("4".equals(type)) {
            return 4;
        } else {
            return 5;
        }
    }
}
