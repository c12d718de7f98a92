/*
 * Holds the state of the feedback form: star rating, chosen problem, advice text, submit-button
 * and advice visibility, and the question list. The rating listener sets starRating and the
 * adapter's row selection sets selectedProblem. updateSubmitEnabled derives the submit flag from
 * both. loadQuestions shows cached questions at once, then replaces them with the server's list
 * and caches that list on a background thread. submitFeedback sends one form at a time and reports
 * through errorMessage or a one-shot submitSuccess event.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.feedback;

import android.text.TextUtils;
import android.widget.RatingBar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.common.FcwQuestionCache;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.FcwFeebackSubmitRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestion;
import com.didi.drivingrecorder.user.lib.biz.net.response.FcwFeedbackQuestionResponse;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.FcwFeedbackActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.viewmodel.ConsumableEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  FCW反馈页面的ViewModel对象。
 *  ViewModel可以对应Activity和Fragment,这里放在一个Activity里，所以对应Activity。
 */

public class FeedbackViewModel extends ViewModel {
    /**
     * Raw type string from the caller; FcwFeedbackActivity.parseFcwType converts it only when a
     * request is built.
     */
    private String feedbackType;
    /**
     * Guards submitFeedback against a second submit while one is in flight; null counts as not
     * submitting.
     */
    public final MutableLiveData<Boolean> submitting = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public ObservableField<String> titleText = new ObservableField<>();
    public ObservableField<String> adviceText = new ObservableField<>();
    public ObservableBoolean submitEnabled = new ObservableBoolean();
    public ObservableBoolean showAdvice = new ObservableBoolean();
    /**
     * Set by the question list when a row is tapped and null until then, which is what
     * updateSubmitEnabled tests.
     */
    public final MutableLiveData<Integer> selectedProblem = new MutableLiveData<>();
    public MutableLiveData<List<FcwFeedbackQuestion>> questions = new MutableLiveData<>();

    public final MutableLiveData<ConsumableEvent<Integer>> submitSuccess = new MutableLiveData<>();

    /**
     * 0 until the rating listener first fires, and at least 1 afterwards.
     */
    private int starRating;

    public void setFeedbackType(String type) {
        this.feedbackType = type;
    }

    public RatingBar.OnRatingBarChangeListener createRatingListener() {
        // 创建星级变化的监听
        return new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                AppLogger.info("FeedbackViewModel", "onRatingChanged.rating:" + rating);
                // Half-star values round up. 4.5 becomes 5, which hides the advice box and enables
                // submit. 0.4 rounds to 0 and is then forced to 1 below, which also moves the bar
                // itself back to one star.
                int ratingInt = Math.round(rating);

                if (ratingInt <= 0) {
                    ratingBar.setRating(1);
                    ratingInt = 1;
                }
                starRating = ratingInt;
                // The advice section stays hidden until a question list has been loaded, even for
                // low ratings.
                showAdvice.set(questions.getValue() != null && ratingInt < 5);
                updateSubmitEnabled();
            }
        };
    }

    public void postSelectionEvent() {
        // Posts the same one-shot event value as a successful submit, so observers of
        // submitSuccess cannot tell the two apart.
        submitSuccess.setValue(new ConsumableEvent(1));
    }

    public void loadQuestions() {
        // Cached questions, when present and valid, are shown immediately; the network result
        // below may replace them.
        FcwFeedbackQuestionResponse cached = FcwQuestionCache.getInstance().getQuestions();
        if(cached != null) {
            questions.setValue(toQuestionList(cached));
        }

        UserApi service = RpcServiceHelper
                .createService(UserApi.class, ApplicationDelegate.getAppContext(), null, false);

        service.getFcwQuestions(new BaseResponseCallback() {

            @Override
            public void handleResponse(BaseResponse response) {
                handleQuestions((FcwFeedbackQuestionResponse) response);
            }

            @Override
            public void onSuccess(Object data) {
                handleQuestions((FcwFeedbackQuestionResponse) data);
            }

            public void handleQuestions(FcwFeedbackQuestionResponse responseObject) {
                super.handleResponse(responseObject);

                List<FcwFeedbackQuestion> questionList = toQuestionList(responseObject);

                // A null list covers a null response, a failed response or empty data. Only in
                // those cases is an error shown, and the server's message is preferred over the
                // generic text.
                if(questionList != null) {
                    questions.setValue(questionList);
                    // 设置到缓存中
                    cacheQuestions(responseObject);
                } else {
                    String errmsg = responseObject == null || TextUtils.isEmpty(responseObject.getMsg())
                            ? ApplicationDelegate.getAppContext().getResources().getString(R.string.common_request_failed)
                            : responseObject.getMsg();

                    errorMessage.setValue(errmsg);
                }
            }

            // 保存后台返回的问题到缓存系统
            private void cacheQuestions(final FcwFeedbackQuestionResponse response) {
                // Saving runs on its own thread, so the callback that updates LiveData does not
                // wait for the cache write.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        FcwQuestionCache.getInstance().saveQuestions(response);
                    }
                };
                thread.start();
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                errorMessage.setValue(
                        ApplicationDelegate.getAppContext().getResources().getString(R.string.common_network_error));
            }
        });
    }

    // 将问题响应转成列表对象
    private List<FcwFeedbackQuestion> toQuestionList(FcwFeedbackQuestionResponse responseObject) {
        if(responseObject == null
                || !responseObject.isSuccess()
                || responseObject.getData() == null || responseObject.getData().isEmpty()) {
            return null;
        } else {
            // 转成List
            List<FcwFeedbackQuestion> list = new ArrayList<>();
            // Each map entry becomes one question, with the key as id and the value as text, in
            // the map's iteration order.
            for (Map.Entry<Integer, String> entry : responseObject.getData().entrySet()) {
                list.add(new FcwFeedbackQuestion(entry.getKey(), entry.getValue()));
            }

            return list;
        }
    }

    // 根据rating 、 selectedId 更新提交按钮的状态
    public void updateSubmitEnabled() {
        // Example: starRating 5 enables submit regardless of selection. starRating 3 enables it
        // only once selectedProblem holds a value. The initial 0 behaves like a low rating.
        if (starRating >= 5) {
            // 如果大于等于5，直接显示可以提交
            submitEnabled.set(true);
        } else {
            // 否则问题被选中时可以提交
            submitEnabled.set(selectedProblem.getValue() != null);
        }
    }

    /**
     * 提交Fcw反馈信息到服务器
     */
    public void submitFeedback() {
        // Returns early while a previous submit has not finished. The flag is cleared in
        // handleSubmit for every response and in onFailure.
        if (submitting.getValue() != null && submitting.getValue()) {
            return;
        }

        submitting.setValue(true);
        FcwFeebackSubmitRequest request = new FcwFeebackSubmitRequest();
        request.setType(FcwFeedbackActivity.parseFcwType(feedbackType));
        request.setDeviceId(DeviceHolder.getInstance().getDeviceId());

        request.setAdvice(adviceText.get());
        request.setStar(starRating);

        // The chosen problem is sent only for ratings under 5; a five-star submit leaves it unset
        // even if a row was tapped.
        if (starRating < 5) {
            request.setProblem(selectedProblem.getValue());
        }

        UserApi userApi = RpcServiceHelper.createService(UserApi.class,
                ApplicationDelegate.getAppContext(), request, false);

        userApi.submitFcwFeedback(request, new BaseResponseCallback() {

            @Override
            public void handleResponse(BaseResponse response) {
                handleSubmit((BaseResponse2) response);
            }

            @Override
            public void onSuccess(Object data) {
                handleSubmit((BaseResponse2) data);
            }

            public void handleSubmit(BaseResponse2 responseObject) {
                super.handleResponse(responseObject);
                submitting.setValue(false);

                if(responseObject == null
                        || !responseObject.isSuccess()) {
                    String errmsg = responseObject == null || TextUtils.isEmpty(responseObject.getMsg())
                            ? ApplicationDelegate.getAppContext().getResources().getString(R.string.common_request_failed)
                            : responseObject.getMsg();

                    errorMessage.setValue(errmsg);
                } else {
                    // Wrapped in ConsumableEvent so the success is acted on once, even if an
                    // observer receives the stored value again.
                    submitSuccess.setValue(new ConsumableEvent(1));
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                submitting.setValue(false);
                errorMessage.setValue(
                        ApplicationDelegate.getAppContext().getResources().getString(R.string.common_network_error));
            }
        });
    }
}
