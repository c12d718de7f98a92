/*
 * Shows and toggles the marketing message switch. The status is fetched on every onResume;
 * messageStatus stays null until a query succeeds, and taps are ignored until then. A tap flips
 * the value between 0 and 1 before sending it, and a rejected or failed request flips it back.
 * updateButtons draws 1 as the orange background with the right knob, and any other value as grey
 * with the left knob.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.MarketingMessageService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.QuerySwitchResponse;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MessageManageActivity extends BaseActivity {

    private ImageView btnBg;
    private ImageView btnLeft;
    private ImageView btnRight;

    /**
     * Boxed so that null means not yet loaded; after a successful query it holds the server's
     * value.
     */
    private Integer messageStatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manage);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying in onResume refreshes the switch every time the screen returns to the
        // foreground.
        loadSwitchStatus();
    }

    private void loadSwitchStatus() {
        // Every callback path dismisses this loading indicator first.
        showLoadingRes(R.string.loading);
        MarketingMessageService service = RpcServiceHelper.createService(MarketingMessageService.class, this, null, false);
        service.querySwitch(new BaseResponseCallback<QuerySwitchResponse>() {
            @Override
            public void onSuccess(QuerySwitchResponse response) {
                handleResponse(response);
            }

            @Override
            public void handleResponse(QuerySwitchResponse response) {
                dismissLoading();
                super.handleResponse(response);
                if (response.isSuccess()) {
                    messageStatus = response.getData();
                    updateButtons();
                } else {
                    hideButtons();
                    // Any failure hides the whole toggle; code 484 skips the network-error toast.
                    if (response.getCode() != 484) {
                        ToastUtils.showToast(getHostContext(), R.string.dru_network_error);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                super.onFailure(e);
                hideButtons();
                ToastUtils.showToast(getHostContext(), R.string.dru_network_error);
            }
        });
    }

    private void hideButtons() {
        btnBg.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        btnBg = findViewById(R.id.btn_bg);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);

        titleBar.setTitleText(R.string.message_management);
        titleBar.setLeftImageClick(this::onBackClick);
        btnBg.setOnClickListener(this::onToggleClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onToggleClick(View view) {
        if (this.messageStatus != null) {
            // Flips 1 to 0 or 0 to 1 before the request, so the request carries the new state
            // while the buttons still show the old one.
            this.messageStatus = 1 - this.messageStatus;
            updateMessageStatus();
        }
    }

    private void updateButtons() {
        btnBg.setVisibility(View.VISIBLE);
        // Only exactly 1 counts as on; every other value draws the off state.
        if (this.messageStatus == 1) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnBg.setImageResource(R.drawable.round_rectangle_orange_btn);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
            btnBg.setImageResource(R.drawable.round_rectangle_grey_btn);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateMessageStatus() {
        showLoadingRes(R.string.requesting);
        HashMap<String, String> params = new HashMap<>();
        // The new status is sent as a string in the params map, which is also handed to
        // createService.
        params.put("messageStatus", String.valueOf(this.messageStatus));
        MarketingMessageService service = RpcServiceHelper.createService(MarketingMessageService.class, this, params, false);
        service.updateSwitch(params, new BaseResponseCallback<BaseResponse2>() {
            @Override
            public void onSuccess(BaseResponse2 response) {
                handleResponse(response);
            }

            @Override
            public void handleResponse(BaseResponse2 response) {
                dismissLoading();
                super.handleResponse(response);
                if (response.isSuccess()) {
                    // On success the buttons are redrawn from the already-flipped value.
                    btnBg.setVisibility(View.VISIBLE);
                    updateButtons();
                } else {
                    // Undoes the flip from onToggleClick; the buttons need no redraw because they
                    // were not changed before the request.
                    messageStatus = 1 - messageStatus;
                    if (response.getCode() == 484) {
                        return;
                    }
                    ToastUtils.showToast(getHostContext(), R.string.dru_network_error);
                }
            }

            @Override
            public void onFailure(IOException e) {
                dismissLoading();
                super.onFailure(e);
                // A network failure undoes the flip the same way and always shows the toast.
                messageStatus = 1 - messageStatus;
                ToastUtils.showToast(getHostContext(), R.string.dru_network_error);
            }
        });
    }
}
