/*
 * Shows a bottom dialog asking the user to authorize the current business line, built from the
 * BizInfo that LoginStore holds for the current biz id. The dialog cannot be dismissed by back or
 * an outside tap, so one of its two buttons must end it. Agree marks the biz as authorized, starts
 * an asynchronous activation request, reports success with the stored ticket to the registered
 * listeners, and closes. Disagree reports failure, shows a toast and closes. With no BizInfo the
 * page closes without showing anything.
 */
package com.didi.unifylogin.entrance;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.ActiveBizAccountParam;
import com.didi.unifylogin.base.net.pojo.response.ActiveBizAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.manager.BizStatusManager;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginTracker;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 业务授权页
 */
public class BizAuthorActivity extends FragmentActivity {

    /**
     * Application context captured in onCreate. It is used for the activation request, the status
     * refresh in its callback and the toast shown right before finish().
     */
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_unify_activity_biz_author);
        appContext = getApplicationContext();
        // This may call finish() before any dialog is built, when the current biz has no info.
        showAuthorDialog();
    }

    private void showAuthorDialog() {
        final int bizId = LoginStore.getInstance().getCurrentBizId();
        final AllBizStatusData.BizInfo bizInfo = LoginStore.getInstance().getBizInfo(bizId);
        // An unknown biz id leaves nothing to display, so the page closes at once and no listener
        // is notified.
        if (bizInfo == null) {
            LogUtil.log("BizAuthorActivity currentBiz is null,bizId = " + bizId);
            finish();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.login_unify_biz_author_dialog, null);
        TextView layTitle = contentView.findViewById(R.id.login_dialog_biz_title);
        TextView layComment = contentView.findViewById(R.id.login_dialog_biz_auth_info);
        TextView layText = contentView.findViewById(R.id.login_dialog_biz_law);
        View btnAgree = contentView.findViewById(R.id.login_agree_author);
        View btnDisagree = contentView.findViewById(R.id.login_disagree_author);
        layTitle.setText(bizInfo.getLayTitle());
        layComment.setText(bizInfo.getBizAuthComment());
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The text is the agree text followed by the link text, and both spans cover only the link
        // part. With an agree text of length 6 and a link text of length 4, they span [6, 10).
        style.append(bizInfo.getLayAgreeText()).append(bizInfo.getLayText());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(LoginConfig.getThemeColor())), bizInfo.getLayAgreeText().length(), style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the link part opens the biz's link URL through LoginTracker.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginTracker.openUrl(BizAuthorActivity.this, bizInfo.getLayLink());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the underline, so only the theme color marks the link.
                ds.setUnderlineText(false);
            }
        }, bizInfo.getLayAgreeText().length(), style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight keeps a colored box from showing on press.
        layText.setMovementMethod(LinkMovementMethod.getInstance());
        layText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        layText.setText(style);
        // Cancelable and outside-touch cancel are both off, so the dialog only closes through the
        // agree or disagree handlers.
        final FreeDialog dialog = new FreeDialog.Builder(this)
                .setBackground(getResources().getDrawable(R.drawable.login_unify_custom_dialog_round_bg))
                .setContentView(contentView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setWindowParam(new FreeDialogParam.WindowParam.Builder().setGravity(Gravity.BOTTOM).setWidth(-1).build())
                .build();
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached BizInfo is marked before the request result is known, and the failure
                // callback below does not change it back.
                bizInfo.setBizStatus(0); // 置位授权
                ActiveBizAccountParam param = new ActiveBizAccountParam(BizAuthorActivity.this, LoginScene.SCENE_UNDEFINED.getSceneNum());
                param.setBizId(bizId).setTicket(LoginStore.getInstance().getTicket());
                // The request is asynchronous. The listener loops below run without waiting for
                // it, so result listeners get onSuccess even if activation later fails.
                LoginModel.getInstance(appContext).activeBizAccount(param, new RpcService.Callback<ActiveBizAccountResponse>() {
                    @Override
                    public void onSuccess(ActiveBizAccountResponse activeBizAccountResponse) {
                        LogUtil.log("active biz status success");
                        // On success every biz status is fetched again, so the store reflects the
                        // server state.
                        BizStatusManager.requestAllBizStatus(appContext);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.log("active biz status fail");
                    }
                });
                // Each registered result listener receives the ticket currently in LoginStore.
                for (LoginListeners.ResultCallback callback : LoginListenerRegistry.getResultListeners()) {
                    callback.onSuccess(LoginStore.getInstance().getTicket());
                }
                // Action listeners are called only when login history is enabled in LoginConfig,
                // and they receive this activity and the ticket.
                if (LoginConfig.getEnableLoginHistory()) {
                    for (LoginListeners.ActionCallback callback : LoginListenerRegistry.getActionListeners()) {
                        callback.onActionWithArg(BizAuthorActivity.this, LoginStore.getInstance().getTicket());
                    }
                }
                dialog.dismiss();
                finish();
            }
        });
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree mirrors agree with the failure variants: onFailure for result listeners
                // and the no-argument onAction for action listeners.
                for (LoginListeners.ResultCallback callback : LoginListenerRegistry.getResultListeners()) {
                    callback.onFailure();
                }
                if (LoginConfig.getEnableLoginHistory()) {
                    for (LoginListeners.ActionCallback callback : LoginListenerRegistry.getActionListeners()) {
                        callback.onAction();
                    }
                }
                dialog.dismiss();
                // The toast uses the application context because the activity finishes on the next
                // line.
                LoginUiHelper.showCenterToastResId(appContext, R.string.login_unify_activate_fail);
                finish();
            }
        });
        LogUtil.log("BizAuthorActivity showDialog");
        dialog.show(getSupportFragmentManager(), null);
    }
}
