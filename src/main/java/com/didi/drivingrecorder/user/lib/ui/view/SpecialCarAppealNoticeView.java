/*
 * Shows a banner with the state of the current user's latest appeal: not begun, uploading with a
 * percentage, succeeded or failed. startPolling posts a runnable on the main looper that sends a
 * request when a user id is available and then reschedules itself every 10 seconds. stopPolling or
 * detaching from the window stops the loop. Each successful response goes through bindAppealBean,
 * which shows a success or fail result only on the poll where the state moves from 0/1 to 2/3, and
 * renderState then updates the views. Tapping the banner opens the appeal screen and hides a
 * finished result.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.request.LatestAppealRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.SpecialCarAppealBean;
import com.didi.drivingrecorder.user.lib.biz.net.response.SpecialCarAppealResponse;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.SpecialCarAppealActivity;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.dr.update.gson.GsonHolder;
import com.didi.unifylogin.core.ServiceRegistry;

import java.io.IOException;

public class SpecialCarAppealNoticeView extends RelativeLayout {

    private ProgressBar progressBar;
    private ImageView statusIcon;
    private TextView contentText;
    private final long refreshIntervalMillis = 10000;
    private SpecialCarAppealBean appealBean = null;
    private Handler handler;
    private View noticeContainer = null;

    public SpecialCarAppealNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper, so pollRunnable and its rescheduling run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Inflating with this as root returns this view, so hiding noticeContainer hides the whole
        // banner and its click listener covers the whole banner.
        noticeContainer = LayoutInflater.from(context).inflate(R.layout.view_specailcar_appleal_notice, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = findViewById(R.id.progressbar);
        statusIcon = findViewById(R.id.left);
        contentText = findViewById(R.id.content);
        noticeContainer.setOnClickListener(clickListener);
    }

    public void startPolling(){
        // Removing first keeps repeated starts from running two polling chains side by side.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    public void stopPolling(){
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug("dev","SpecialCarAppealNoticeView_onDetachedFromWindow");
        // Stops the polling loop so a removed view does not keep sending requests.
        handler.removeCallbacks(pollRunnable);
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            String uid = ServiceRegistry.getStoreApi().getUid();
            LogUtils.debug("dev", "SpecialCarAppealNoticeView uid = " + uid);
            // No request is sent while the uid is empty or "-1", but the loop is still rescheduled
            // below, so polling goes on until a usable uid appears.
            if (!TextUtils.isEmpty(uid) && !"-1".equals(uid)) {
                LatestAppealRequest request = new LatestAppealRequest();
                request.setJsUid(ServiceRegistry.getStoreApi().getUid());
                RpcServiceHelper.createService(ApiService.class, getContext().getApplicationContext(), request, false)
                        .queryLatestAppeal(request, responseCallback);
            }
            handler.postDelayed(pollRunnable, refreshIntervalMillis);
        }
    };

    private HttpCallback<SpecialCarAppealResponse> responseCallback = new HttpCallback<SpecialCarAppealResponse>() {
        @Override
        public void onResponse(BaseResponse response) {
            // Both response paths go through handleResponse, so they are treated the same.
            handleResponse((SpecialCarAppealResponse) response);
        }

        @Override
        public void onSuccess(SpecialCarAppealResponse response) {
            handleResponse(response);
        }

        public void handleResponse(SpecialCarAppealResponse response){
            super.onResponse(response);
            LogUtils.debug("dev", "SpecialCarAppealNoticeView  request  success==" + GsonHolder.toJson(response));
            if (response == null) {
                return;
            }
            // A non-zero status is ignored, leaving the banner in its last rendered state.
            if(response.getStatus() != 0){
                return;
            }
            bindAppealBean(response.getResult());
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
            LogUtils.error("dev", "SpecialCarAppealNoticeView  fail " + e);
        }
    };

    private void bindAppealBean(SpecialCarAppealBean bean) {
        // A missing result clears the remembered appeal and hides the banner.
        if (bean == null) {
            appealBean = null;
            renderState(bean, false);
            return;
        }

        // The first appeal seen is never shown as a result: if it is already at 2 or 3,
        // renderState gets false and hides the banner.
        if (appealBean == null) {
            appealBean = bean;
            renderState(bean, false);
        } else {
            if (appealBean.getProgress() == 1 || appealBean.getProgress() == 0) {
                if (bean.getProgress() == 2 || bean.getProgress() == 3) {
                    //进度状态从0/1->2/3，隐藏进度并显示结果
                    appealBean = bean;
                    renderState(bean, true);
                } else {
                    //进度状态0/1->其他，刷新进度
                    appealBean = bean;
                    renderState(bean, false);
                }
            } else {
                //进度状态2/3-->其他
                appealBean = bean;
                renderState(bean, false);
            }
        }
    }

    private void renderState(SpecialCarAppealBean bean, boolean isSuccessOrFail) {
        if (bean == null) {
            noticeContainer.setVisibility(View.GONE);
            return;
        }
        switch (bean.getProgress()) {
            case 0:
                noticeContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_sc_notice_warning);
                contentText.setText(R.string.dru_sc_notice_notbegin);
                break;
            case 1:
                noticeContainer.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_sc_notice_uploading));
                // Bar maximum is the total count and its position the success count, so the bar
                // shows uploaded items out of all items.
                progressBar.setMax(bean.getTotal());
                progressBar.setProgress(bean.getSuccess());
                statusIcon.setImageResource(R.drawable.icon_sc_notice_uploading);
                // Float division avoids integer truncation to zero; 3 of 4 uploaded gives 75,
                // shown as "75%".
                int progress = (int) ((float) bean.getSuccess() / (float) bean.getTotal() * 100);
                contentText.setText(String.format(getContext().getString(R.string.dru_sc_notice_uploading), progress + "%"));
                break;
            case 2:
                if (isSuccessOrFail) {
                    noticeContainer.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.icon_sc_notice_success);
                    contentText.setText(R.string.dru_sc_notice_success);
                } else {
                    noticeContainer.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (isSuccessOrFail) {
                    noticeContainer.setVisibility(View.VISIBLE);

                    // Unlike success, a failed result keeps the bar visible at the count of
                    // successful items, using the fail drawable.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_sc_notice_fail));
                    progressBar.setMax(bean.getTotal());
                    progressBar.setProgress(bean.getSuccess());
                    statusIcon.setImageResource(R.drawable.icon_sc_notice_fail);
                    contentText.setText(R.string.dru_sc_notice_fail);
                } else {
                    noticeContainer.setVisibility(View.GONE);
                }
                break;
            default:
                noticeContainer.setVisibility(View.GONE);
                break;
        }
    }



    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The appeal screen opens on every tap, whatever the state.
            Intent intent = new Intent(getContext(), SpecialCarAppealActivity.class);
            getContext().startActivity(intent);
            if (appealBean != null) {
                // Only a finished result (2 or 3) is hidden after a tap; a not-begun or uploading
                // banner stays visible.
                if (appealBean.getProgress() == 2 || appealBean.getProgress() == 3) {
                    noticeContainer.setVisibility(View.GONE);
                }
            }
            EventTracker.trackEvent("car_recorder_home_evidence_progressbar_ck");
        }
    };

}
