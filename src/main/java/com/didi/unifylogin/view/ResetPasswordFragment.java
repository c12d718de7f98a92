package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.presenter.ResetPasswordPresenter;
import com.didi.unifylogin.presenter.contract.ResetPasswordContract;
import com.didi.unifylogin.utils.PasswordChecker;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.view.contract.ResetPasswordView;

/**
 * 修改密码页: the current password and a new one of 6 to 16 characters.
 */
public class ResetPasswordFragment extends BaseLoginFragment<ResetPasswordContract> implements ResetPasswordView {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView errorText;

    @Override
    protected ResetPasswordContract createPresenter() {
        return new ResetPasswordPresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_reset_password, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        oldPasswordInput = view.findViewById(R.id.login_unify_old_password);
        newPasswordInput = view.findViewById(R.id.login_unify_new_password);
        errorText = view.findViewById(R.id.login_unify_password_error);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        topInfoView.setTitle(getString(R.string.login_unify_reset_password_title));
        topInfoView.setSubTitle(null);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                errorText.setVisibility(View.GONE);
                customButton.setEnabled(!TextUtils.isEmpty(getPassword())
                        && PasswordChecker.isPasswordValid(getNewPassword()));
            }
        };
        oldPasswordInput.addTextChangedListener(watcher);
        newPasswordInput.addTextChangedListener(watcher);
        customButton.setOnClickListener(v -> presenter.submit());
        focusView(oldPasswordInput);
        return view;
    }

    @Override
    public String getPassword() {
        return oldPasswordInput.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPasswordInput.getText().toString();
    }

    @Override
    public void finishWithResult(int result) {
        showTitle(result);
    }

    @Override
    public void showErrorMessage(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
