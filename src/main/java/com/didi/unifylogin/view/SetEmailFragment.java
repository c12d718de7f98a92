package com.didi.unifylogin.view;

import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.presenter.SetEmailPresenter;
import com.didi.unifylogin.presenter.contract.SetEmailContract;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;
import com.didi.unifylogin.view.contract.SetEmailView;

/**
 * 设置邮箱页: the new address; the passport mails a code to it.
 */
public class SetEmailFragment extends BaseLoginFragment<SetEmailContract> implements SetEmailView {
    private EditText emailInput;

    @Override
    protected SetEmailContract createPresenter() {
        return new SetEmailPresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_set_email, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        emailInput = view.findViewById(R.id.login_unify_email_input);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        topInfoView.setTitle(getString(R.string.login_unify_set_email_title));
        topInfoView.setSubTitle(null);
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                customButton.setEnabled(Patterns.EMAIL_ADDRESS.matcher(s).matches());
            }
        });
        customButton.setOnClickListener(v -> presenter.submit());
        focusView(emailInput);
        return view;
    }

    @Override
    public String getEmailInput() {
        return emailInput.getText().toString().trim();
    }
}
