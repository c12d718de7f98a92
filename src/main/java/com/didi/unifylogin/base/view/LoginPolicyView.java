/*
 * Abstract base fragment for login screens that carry a legal-agreement checkbox, a clickable
 * agreement line, an optional treatment-clause line and a row of third-party login entries.
 * initTitleBar reads LoginConfig flags to show or hide these pieces and builds both clause texts
 * as colored clickable spans. initKeyboardListener then wires the confirm, problems and checkbox
 * clicks. Each checkbox tap is mirrored into the LoginStore singleton, and isAgreementChecked
 * decides whether a third-party entry may go ahead; when it may not, the user gets either the
 * shake-and-tip animation or the agreement dialog. lawCheckBox, infoCheckBox, problemsButton,
 * contentLayout2, treatmentLayout, lawCheckboxLayout and lawTipView must be bound before these
 * methods run, since they are used without null checks.
 */
package com.didi.unifylogin.base.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.callback.LoginCallbackHolder;
import com.didi.unifylogin.component.ThirdPartLoginPresenter;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.config.LawClauseData;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.core.LoginUiProvider;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.presenter.ability.LoginFlowContract;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginTracker;
import com.didi.unifylogin.utils.customview.LoginTipView;
import com.didi.unifylogin.view.ability.BaseLoginView;

import java.util.List;

public abstract class LoginPolicyView<P extends LoginFlowContract> extends BaseLoginFragment<P> implements BaseLoginView {
    protected RelativeLayout contentLayout2, lawCheckboxLayout, treatmentLayout;
    protected CheckBox lawCheckBox, infoCheckBox;
    protected TextView problemsButton, agreementTextView, treatmentTextView;
    protected LoginTipView lawTipView;
    protected RelativeLayout thirdPartLayout;
    protected ThirdPartLoginView thirdPartLoginView;

    protected View extraView;

    /**
     * Agreement line built by setupAgreementText; showLawDialog reuses this same instance as its
     * message, including any changes made in onAgreementTextReady.
     */
    protected SpannableStringBuilder agreementText;


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Visibility of the third-party row depends on the presenter's list, so the presenter must
        // already be set when the title bar is initialised.
        setupThirdPartyLogin();
        problemsButton.setVisibility(LoginConfig.getEnableQrLogin() ? View.VISIBLE : View.GONE);
        LoginUiHelper.bindTopInfo(context, topInfoView, messenger, getLoginState());
        if (LoginConfig.getShowForgotPassword()) {
            setRightVisible(true);
            setRightText(getString(R.string.login_unify_jump));
            setRightClickListener(this::onJumpClick);
        }
        setLeftVisible(LoginConfig.getEnableSkip());
        // With auto sync on, the store's law flag is forced to true before the checkbox reads it.
        if (LoginConfig.getAutoSyncLogin()) {
            LoginStore.getInstance().setLawChecked(true);
        }
        // The box starts checked only when captcha is enabled and the store flag is true, so with
        // captcha off it stays unchecked even after auto sync; the store flag itself is not
        // rewritten here.
        lawCheckBox.setChecked(LoginConfig.getEnableCaptcha() && LoginStore.getInstance().isLawChecked());
        // The info flag is cleared on every title-bar setup; onResume copies the real infoCheckBox
        // state back in.
        LoginStore.getInstance().setInfoChecked(false);
        // Making this layout visible is one of the two conditions isAgreementChecked needs before
        // it consults the checkbox.
        contentLayout2.setVisibility(View.VISIBLE);
        setupAgreementText();
        if (OneLoginActivity.getConfigType() == ConfigType.TREATMENT) {
            setupTreatmentLawText();
            treatmentLayout.setVisibility(View.VISIBLE);
        } else {
            treatmentLayout.setVisibility(View.GONE);
        }

    }

    private void onJumpClick(View view) {
        onSkip();
    }

    // 组装体验服务协议文本
    private void setupTreatmentLawText() {
        // Builds one sentence from every config listener, giving each hint alone the theme color
        // and a click span.
        SpannableStringBuilder protocolString = new SpannableStringBuilder();
        // Each entry is cast to LawClauseData, so any other type in the listener list throws
        // ClassCastException.
        for (int i = 0; i < LoginConfig.getConfigListeners().size(); i++) {
            final LawClauseData clause = (LawClauseData) LoginConfig.getConfigListeners().get(i);
            String hint;
            // An explicit hint string wins; the resource id is used only when that string is
            // empty.
            if (TextUtils.isEmpty(clause.getHint())) {
                hint = getString(clause.getHintResId());
            } else {
                hint = clause.getHint();
            }

            // The first hint gets the optional-agree prefix and later ones a separator, so hints A
            // and B read prefix, A, separator, B, with spans over A and over B only.
            protocolString.append(i == 0 ? getString(R.string.login_unify_str_optional_agree) : "、").append(hint);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Taps on a clause with an empty URL do nothing.
                    if (!TextUtils.isEmpty(clause.getUrl())) {
                        LogUtil.log(className + " click LawUrl");
                        LoginTracker.openUrl(getActivity(), clause.getUrl());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Links are marked by color alone, without the default underline.
                    ds.setUnderlineText(false);
                }
            };
            int end = protocolString.length();
            // The span is measured back from the end by the hint length, so it starts after the
            // prefix or separator just appended.
            int start = end - (hint == null ? 0 : hint.length());
            protocolString.setSpan(new ForegroundColorSpan(getResources()
                            .getColor(LoginConfig.getThemeColor())),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a treatment text view the spans are still built but never shown.
        if (treatmentTextView != null) {
            treatmentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps LinkMovementMethod from tinting the tapped span's
            // background.
            treatmentTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            treatmentTextView.setText(protocolString);
        }
    }


    private void setupAgreementText() {
        // Agreement text is left out only when bizId is -1 and no login account text is set;
        // agreementText then stays empty but still goes through the hook and into the view.
        boolean noAgreement = LoginConfig.getBizId() == -1
                && TextUtils.isEmpty(LoginConfig.getLoginAccount());
        String agree = getString(R.string.login_unify_str_agree);
        agreementText = new SpannableStringBuilder();
        if (!noAgreement) {

            String agreement;
            // Non-empty login account text takes precedence over the bizId string resource.
            if (TextUtils.isEmpty(LoginConfig.getLoginAccount())) {
                agreement = getString(LoginConfig.getBizId());
            } else {
                agreement = LoginConfig.getLoginAccount();
            }
            agreementText.append(agree).append(agreement);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // The URL comes from LoginConfig.getCountryCode(); the click event is sent on
                    // every tap, even when that value is empty and nothing opens.
                    if (!TextUtils.isEmpty(LoginConfig.getCountryCode())) {
                        LogUtil.log(className + " click LawUrl");
                        LoginTracker.openUrl(getActivity(), LoginConfig.getCountryCode());
                    }
                    new EventTracker("tone_p_x_login_law_ck").send();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // Color and click cover only the appended agreement, from agree.length() to the end:
            // with a 4-character prefix and a 6-character agreement the spans run over indices 4
            // to 10.
            agreementText.setSpan(new ForegroundColorSpan(getResources().getColor(LoginConfig.getThemeColor())),
                    agree.length(),
                    agreementText.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setSpan(clickableSpan, agree.length(), agreementText.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Called before the builder is set on the view, so subclass changes show both inline and
        // in the agreement dialog.
        onAgreementTextReady(agreementText);
        if (agreementTextView != null) {
            agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            agreementTextView.setText(agreementText);
        }
    }

    /**
     * Hook for subclasses to alter the agreement spans; the base implementation leaves them as
     * they are.
     */
    protected void onAgreementTextReady(SpannableStringBuilder agreementText) {
        // default do nothing
    }

    protected void setupThirdPartyLogin() {
        // The presenter must implement LoginFlowContract; a null or empty list hides the
        // third-party container.
        final List<ThirdPartLogin> thirdPartyLoginList = ((LoginFlowContract) presenter).getThirdPartyLoginList();
        if (thirdPartyLoginList != null && thirdPartyLoginList.size() > 0) {
            LogUtil.log("getThirdPartyLoginList size " + thirdPartyLoginList.size());
            if (null != thirdPartLoginView) {
                thirdPartLoginView.setView(this);
                // The click callback carries only an index, which is resolved against this same
                // list instance.
                thirdPartLoginView.setData(thirdPartyLoginList, index -> onThirdPartyItemClick(thirdPartyLoginList, index));
                thirdPartLoginView.setVisibility(View.VISIBLE);
            }
            if (thirdPartLayout != null) {
                thirdPartLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (thirdPartLayout != null) {
                thirdPartLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onThirdPartyItemClick(List<ThirdPartLogin> thirdPartyLoginList, int index) {
        // Agreement is enforced unless the checkbox passes, the entry is exempt, or its type is
        // OneKeyPhoneLogin; a blocked tap opens the agreement dialog when the fallback type is
        // TREATMENT and otherwise shakes the checkbox, and in both cases it returns without
        // logging in.
        ThirdPartLogin thirdPartLogin = thirdPartyLoginList.get(index);
        // 校验法律协议
        if (!isAgreementChecked() && !thirdPartLogin.isExempt() && !"OneKeyPhoneLogin".equals(thirdPartLogin.getType())) {
            // 未勾选
            if (LoginConfig.getProviderFallbackType() == ConfigType.TREATMENT) { // 体验协议时弹出协议弹窗
                showLawDialog(() -> selectThirdPartyLogin(thirdPartLogin));
            } else {
                shakeLawCheckbox();
            }
            return;
        }
        // 正常走三方登录
        loginWithThirdParty(thirdPartLogin);
    }

    private void selectThirdPartyLogin(ThirdPartLogin thirdPartLogin) {
        // Checking the box first also writes true to LoginStore, so later steps see the agreement
        // as accepted.
        setLawChecked(true);
        loginWithThirdParty(thirdPartLogin);
    }

    private void loginWithThirdParty(ThirdPartLogin thirdPartLogin) {
        new EventTracker("pub_p_x_login_social_ck", thirdPartLogin)
                .addParam("social",thirdPartLogin.getType())
                .addParam("abtest",OneLoginActivity.getAbTestGroup(),"normal", "popuplogin")
                .send();
        // Without a presenter on the view, the tap is logged and dropped after the click event has
        // already been sent.
        ThirdPartLoginPresenter presenter = thirdPartLoginView.getPresenter();
        if (presenter == null) {
            LogUtil.log(className + "ThirdPartLoginView item click but ThirdPartLoginPresenter is null");
            return;
        }
        presenter.loginWith(thirdPartLogin, false);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.LOGIN_STYLE;
    }


    // 按钮初始化
    @Override
    public void initKeyboardListener() {
        // All four views must be bound by now; each click is routed to a private handler below.
        customButton.setOnClickListener(this::onConfirmClick);
        problemsButton.setOnClickListener(this::onProblemsClick);
        lawCheckBox.setOnClickListener(this::onLawCheckChanged);
        infoCheckBox.setOnClickListener(this::onInfoCheckChanged);
    }

    private void onConfirmClick(View view) {

        // policy_state records isAgreementChecked at the moment of the tap, not the store flag.
        new EventTracker("pub_login_confirm_ck")
                .addParam("abtest",OneLoginActivity.getAbTestGroup(),"normal","popuplogin")
                .addParam("sfc_treaty",OneLoginActivity.getConfigType(),"2",LoginStore.getInstance().isTreatmentChecked()?"1":"0")
                .addParam("policy_state",isAgreementChecked()?"1":"0")
                .send();

        LoginUiProvider provider = LoginConfig.bindLoginUiProvider(messenger);
        // onConfirm fires only when the provider supplies both an extra subtitle and a footer, the
        // same condition under which LoginUiHelper.bindTopInfo shows them and fires onTitleShown.
        if (provider != null && !TextUtils.isEmpty(provider.getExtraSubtitle(context))
                && !TextUtils.isEmpty(provider.getExtraFooter(context))
                && LoginListenerRegistry.getLoginStateCallback() != null) {
            LoginListenerRegistry.getLoginStateCallback().onConfirm();
        }
        ((LoginFlowContract) presenter).submitLogin();
    }

    private void onProblemsClick(View view) {

        new EventTracker("pub_problems_encountered_ck")
                .addParam("abtest",OneLoginActivity.getAbTestGroup(),"normal","popuplogin").send();
        ((LoginFlowContract) presenter).reportProblems();
    }

    private void onLawCheckChanged(View view) {
        // Checking hides a visible tip and unchecking leaves it as it is; the store flag follows
        // the box either way.
        if (lawCheckBox.isChecked()) {
            // 选中隐藏提示框
            if (lawTipView != null && lawTipView.getVisibility() == View.VISIBLE) {
                lawTipView.setVisibility(View.INVISIBLE);
            }
        }
        LoginStore.getInstance().setLawChecked(lawCheckBox.isChecked());
    }

    private void onInfoCheckChanged(View view) {
        LoginStore.getInstance().setInfoChecked(infoCheckBox.isChecked());
    }

    @Override
    public boolean isAgreementChecked() {
        // A hidden checkbox or a hidden content layout counts as agreed, so this returns false
        // only when the box is shown and unchecked.
        if (lawCheckBox.getVisibility() == View.VISIBLE && contentLayout2.getVisibility() == View.VISIBLE) {
            return lawCheckBox.isChecked();
        }
        return true;
    }

    protected void hideThirdPartyLayout() {
        if (thirdPartLayout != null) {
            thirdPartLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginFlowContract) presenter).onPresenterResume();
        // This runs on each resume after initTitleBar, so the left title-bar button ends up hidden
        // whatever getEnableSkip says.
        getTitleBar().setLeftVisible(false);
        // Re-syncs the info flag that initTitleBar cleared.
        if (infoCheckBox != null) {
            LoginStore.getInstance().setInfoChecked(infoCheckBox.isChecked());
        }
    }


    @Override
    public void shakeLawCheckbox() {
        // 无障碍相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Screen readers hear the need-to-accept message before the shake starts;
            // announceForAccessibility exists from API 16.
            lawTipView.announceForAccessibility(context.getString(R.string.login_unify_tip_need_accept_law));
        }

        float currentTranslationX = lawCheckboxLayout.getTranslationX();
        // Keyframes are absolute translationX values, so from a rest position of 0 the layout
        // moves 0, 20, 0, -20, 0 px. Each pass takes 200 ms, and with two repeats it runs three
        // times, about 600 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(lawCheckboxLayout, "translationX",
                currentTranslationX, 20.0f, currentTranslationX, -20.0f, currentTranslationX);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        anim.setRepeatCount(2);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd fires after the last repeat, so the tip appears once the whole
                // shake is over.
                lawTipView.show();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        LogUtil.log("lawCheckbox is not selected");

        new EventTracker("tone_p_x_law_confm_sw").send();
    }

    @Override
    public void showLawDialog(final LoginCallbackHolder.AgreeListener listener) {
        // The dialog message reuses agreementText, so its links open the same URL as the inline
        // agreement line.
        View customView = LayoutInflater.from(context).inflate(R.layout.login_unify_view_law_dialog, null);
        TextView title = customView.findViewById(R.id.tv_law_title);
        title.setText(context.getString(R.string.login_unify_law_dialog_title));
        TextView lawMessage = customView.findViewById(R.id.tv_law_message);
        lawMessage.setMovementMethod(LinkMovementMethod.getInstance());
        lawMessage.setHighlightColor(getResources().getColor(android.R.color.transparent));
        lawMessage.setText(agreementText);
        // Agree runs the caller's listener, which for a blocked third-party entry checks the box
        // and continues the login; disagree only records an event.
        LoginUiHelper.showCustomViewDialog(getTitleBar(), customView,
                context.getString(R.string.login_unify_law_dialog_agree),
                context.getString(R.string.login_unify_law_dialog_disagree),
                v -> onLawAgreeClick(listener, v), LoginPolicyView::onLawDisagreeClick,
                "login_unify_law_dialog");
        new EventTracker("pub_popup_policy_sw").send();
    }

    private static void onLawAgreeClick(LoginCallbackHolder.AgreeListener listener, View view) {
        listener.onAgree();
        new EventTracker("pub_popup_policy_agree_ck").send();
    }

    private static void onLawDisagreeClick(View view) {
        new EventTracker("pub_popup_policy_disagree_ck").send();
    }

    @Override
    public void setLawChecked(boolean lawChecked) {
        // The store flag is read back from the box after setChecked, which keeps the two in step.
        lawCheckBox.setChecked(lawChecked);
        LoginStore.getInstance().setLawChecked(lawCheckBox.isChecked());
    }
}
