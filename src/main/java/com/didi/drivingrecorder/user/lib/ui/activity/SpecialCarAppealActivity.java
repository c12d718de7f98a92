/*
 * Shows the current user's appeal list and keeps each appeal's progress fresh while the screen is
 * visible. On creation it requests the full list once with the user's id and hands the result to
 * the adapter, replacing what it held; a null response, a non-zero status or a network failure
 * clears the list instead. From onResume until onStop a main-thread runnable polls every ten
 * seconds for the progress of the appeals the adapter reports as submitted, merging good answers
 * into existing rows and leaving the list alone on failure. Upload clicks in the adapter open a
 * message dialog whose button restarts polling at once.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.dr.update.gson.GsonHolder;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls;
import com.didi.drivingrecorder.user.lib.biz.net.request.AppealsProgressRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.SCAppealListRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.SCAppealListResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.SpecialCarAppealBean;
import com.didi.drivingrecorder.user.lib.ui.adapter.SpecialCarAppealAdapter;
import com.didi.drivingrecorder.user.lib.ui.listener.MessageListener;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;
import com.didi.unifylogin.core.ServiceRegistry;

import java.io.IOException;
import java.util.ArrayList;

public class SpecialCarAppealActivity extends BaseActivity {
    /**
     * Delay between progress polls: 10 * 1000 = 10,000 ms.
     */
    private final long pollIntervalMillis = 10 * 1000;
    /**
     * Bound to the main looper, so the poll runnable and the adapter changes it leads to run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callback for the one-time full list load; every path ends in updateAppealList, so the
     * adapter is always refreshed, with null passed whenever there is nothing valid to show.
     */
    private BaseResponseCallback<SCAppealListResponse> appealListCallback = new BaseResponseCallback<SCAppealListResponse>() {
        @Override
        public void onSuccess(SCAppealListResponse response) {
            super.onSuccess(response);
            LogUtils.info("ljx", "SpecialCarAppealActivity  request  success====" + GsonHolder.toJson(response));
            if (response == null) {
                updateAppealList((ArrayList<SpecialCarAppealBean>) null);
                return;
            }
            // Only status 0 counts as success; any other value is handled like a missing response.
            if (response.getStatus() != 0) {
                updateAppealList((ArrayList<SpecialCarAppealBean>) null);
                return;
            }

            updateAppealList(response.getResult());
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
            LogUtils.error("ljx", "SpecialCarAppealActivity  fail " + e);
            updateAppealList((ArrayList<SpecialCarAppealBean>) null);
        }
    };
    private ImageView backView;
    private TextView descriptionView;
    private RecyclerView recyclerView;
    private SpecialCarAppealAdapter adapter;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener instructionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackEvent("car_recorder_home_evidence_detail_ck");
            WebViewActivity.start(SpecialCarAppealActivity.this, getString(R.string.dru_sc_appeal_instructions), WebUrls.buildUrl("h5/drivingRecorderUser/appealInstructions"));
            EventTracker.trackEvent("car_recorder_home_evidence_detail_sw");
        }
    };
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself first, so the ten-second cycle continues even when this tick
            // returns early because the adapter is missing or nothing is submitted yet; only
            // removeCallbacks ends it.
            handler.postDelayed(pollRunnable, pollIntervalMillis);

            if (adapter == null) return;

            // Only ids the adapter treats as submitted are polled; a null or empty list skips the
            // network call for this tick but keeps the next tick scheduled.
            ArrayList<Long> ids = adapter.getSubmittedAppealIds();
            if (ids == null || ids.isEmpty()) return;

            LogUtils.info("ljx", " 轮询进度  === ids.size()===" + ids.size());
            AppealsProgressRequest request = new AppealsProgressRequest();
            request.setAppealIds(ids);
            request.setJsUid(ServiceRegistry.getStoreApi().getUid());
            // A new service is built on every tick, using the same request object that is then
            // sent.
            UserApi userApi = RpcServiceHelper.createService(UserApi.class, getApplicationContext(), request, false);
            userApi.getAppealsProgress(request, pollCallback);
        }
    };
    /**
     * Unlike the list callback, errors and non-zero statuses leave the shown rows untouched, and
     * only a non-empty result is merged into existing rows instead of replacing them.
     */
    private BaseResponseCallback<SCAppealListResponse> pollCallback = new BaseResponseCallback<SCAppealListResponse>() {
        @Override
        public void onSuccess(SCAppealListResponse response) {
            super.onSuccess(response);
            LogUtils.info("ljx", "SpecialCarAppealActivity  request  success==" + GsonHolder.toJson(response));
            if (response == null) {
                return;
            }

            if (response.getStatus() != 0) {
                return;
            }

            if (response.getResult() != null && !response.getResult().isEmpty() && adapter != null) {
                adapter.mergeProgress(response.getResult());
            }
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
            LogUtils.error("ljx", "SpecialCarAppealActivity  rollCallback " + e);
        }
    };
    /**
     * The adapter passes a string that becomes the dialog's message text.
     */
    private MessageListener uploadClickListener = new MessageListener() {
        @Override
        public void onMessage(String id) {
            showErrorDialog(id);
            EventTracker.trackEvent("car_recorder_home_evidence_upload_ck");
        }
    };
    private CommonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_specialcar_appeal);

        backView = findViewById(R.id.back);
        descriptionView = findViewById(R.id.description);
        recyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 1 is the vertical orientation value, matching the vertical LinearLayoutManager so
        // dividers are drawn between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setOrientation(1);
        recyclerView.addItemDecoration(itemDecoration);

        backView.setOnClickListener(backClickListener);
        descriptionView.setOnClickListener(instructionsClickListener);

        // The adapter starts with no data; rows appear only when the list callback calls
        // replaceAppeals.
        adapter = new SpecialCarAppealAdapter(this, null, uploadClickListener);
        recyclerView.setAdapter(adapter);

        // Loaded once per creation; onResume only polls progress and never reloads the full list.
        loadAppealList();
        EventTracker.trackEvent("car_recorder_home_evidence_sw");
    }

    private void loadAppealList() {
        SCAppealListRequest appealListRequest = new SCAppealListRequest();
        appealListRequest.setJsUid(ServiceRegistry.getStoreApi().getUid());
        UserApi userApi = RpcServiceHelper.createService(UserApi.class, getApplicationContext(), appealListRequest, false);
        userApi.getAppealList(appealListRequest, appealListCallback);
    }

    /**
     * Callers pass null to clear the list after a failure.
     */
    private void updateAppealList(ArrayList<SpecialCarAppealBean> appealList) {
        adapter.replaceAppeals(appealList);
    }

    private void showErrorDialog(String message) {
        // Dismissing first keeps at most one dialog in the field, so onDestroy can close whichever
        // is open.
        dismissErrorDialog();
        try {
            dialog = new CommonDialog.CommonDialogBuilder()
                    .setMessage(message)
                    .setCancelButton(this, R.string.dru_sc_i_know, new CommonDialog.DialogClickCallback() {
                        @Override
                        public void onClick() {
                            // Removing before posting keeps only one copy of the self-rescheduling
                            // runnable queued; two copies would double the polling rate.
                            handler.removeCallbacks(pollRunnable);
                            handler.post(pollRunnable);
                        }
                    })
                    .build();
            // Any exception while building or showing the dialog is printed and otherwise ignored.
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissErrorDialog() {
        try {
            if (dialog != null) {
                // dismissAllowingStateLoss does not throw when the activity state has already been
                // saved, as can be the case by onDestroy.
                dialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissErrorDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Start polling
        handler.removeCallbacks(pollRunnable);
        // Polling restarts each time the screen comes back to the foreground; the first tick runs
        // at once instead of after 10 s.
        handler.post(pollRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling whenever the activity is no longer visible; onResume starts it again.
        handler.removeCallbacks(pollRunnable);
    }
}
