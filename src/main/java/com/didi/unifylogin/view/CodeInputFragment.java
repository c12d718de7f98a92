package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.presenter.CodeInputPresenter;
import com.didi.unifylogin.presenter.ResetEmailCodePresenter;
import com.didi.unifylogin.utils.CountDownHelper;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.utils.customview.CodeInputEditText;
import com.didi.unifylogin.utils.input.PhoneUtils;
import com.didi.unifylogin.view.contract.ResetEmailCodeView;

/**
 * 验证码输入页. An SMS code can be sent again once a minute has passed.
 */
public class CodeInputFragment extends BaseLoginFragment<CodeInputPresenter>
        implements ResetEmailCodeView, CountDownHelper.TickListener {
    private static final long RESEND_INTERVAL = 60 * 1000L;

    private CodeInputEditText codeInput;
    private TextView resendView;
    private CountDownHelper countDown;

    @Override
    protected CodeInputPresenter createPresenter() {
        return scene == LoginScene.SCENE_RESET_EMAIL
                ? new ResetEmailCodePresenter(this, context) : new CodeInputPresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_code, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        codeInput = view.findViewById(R.id.login_unify_code_input);
        resendView = view.findViewById(R.id.login_unify_code_resend);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        topInfoView.setTitle(getString(R.string.login_unify_code_title));
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                customButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        customButton.setOnClickListener(v -> presenter.submitCode());
        if (presenter.getCodeType() == CodeInputPresenter.CODE_TYPE_SMS) {
            resendView.setOnClickListener(v -> presenter.sendCode());
        } else {
            topInfoView.setSubTitle(getString(R.string.login_unify_code_sent, messenger.getNewEmail()));
            resendView.setVisibility(View.GONE);
        }
        focusView(codeInput);
        return view;
    }

    /**
     * The SMS code went out: the page says where, and a new one can be asked for in a minute.
     */
    @Override
    public void onCodeSent() {
        if (!isActive()) {
            return;
        }
        topInfoView.setSubTitle(getString(R.string.login_unify_code_sent,
                PhoneUtils.maskMiddleDigits(presenter.getCodeCell())));
        countDown = new CountDownHelper(RESEND_INTERVAL, 1000L, this);
        countDown.start();
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        resendView.setEnabled(false);
        resendView.setText(getString(R.string.login_unify_code_resend_in, millisUntilFinished / 1000));
    }

    @Override
    public void onCountDownFinish() {
        resendView.setEnabled(true);
        resendView.setText(R.string.login_unify_code_resend);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public String getCodeInput() {
        return codeInput.getText().toString().trim();
    }

    /**
     * A code that did not work is cleared for the next try.
     */
    @Override
    public void showLoadError() {
        codeInput.setText(null);
    }

    @Override
    public void showDialog(String title, String message, String buttonText, View.OnClickListener listener) {
        if (!isActive()) {
            return;
        }
        LoginUiHelper.showConfirmDialog(hostActivity, title, message, buttonText, null, listener, null);
    }

    @Override
    public void finishWithResult(int result) {
        showTitle(result);
    }
}
