package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.base.view.LoginPolicyView;
import com.didi.unifylogin.presenter.InputPhonePresenter;
import com.didi.unifylogin.presenter.ability.LoginFlowContract;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.CountrySwitchView;
import com.didi.unifylogin.utils.input.PhoneNumberWatcher;
import com.didi.unifylogin.utils.input.PhoneUtils;
import com.didi.unifylogin.view.ability.BaseLoginView;

/**
 * 手机号输入页: the sign-in number (STATE_INPUT_PHONE) or the new number (STATE_NEW_PHONE). The
 * button is enabled only for a number of digits.
 */
public class InputPhoneFragment extends LoginPolicyView<LoginFlowContract> implements BaseLoginView {
    private EditText phoneInput;
    private CountrySwitchView countrySwitchView;

    @Override
    protected LoginFlowContract createPresenter() {
        return new InputPhonePresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_input_phone, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        countrySwitchView = view.findViewById(R.id.login_unify_country_switch);
        phoneInput = view.findViewById(R.id.login_unify_phone_input);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        contentLayout2 = view.findViewById(R.id.login_unify_law_layout);
        lawCheckboxLayout = view.findViewById(R.id.login_unify_law_checkbox_layout);
        lawCheckBox = view.findViewById(R.id.login_unify_law_checkbox);
        agreementTextView = view.findViewById(R.id.login_unify_law_text);
        lawTipView = view.findViewById(R.id.login_unify_law_tip);
        treatmentLayout = view.findViewById(R.id.login_unify_treatment_layout);
        infoCheckBox = view.findViewById(R.id.login_unify_info_checkbox);
        treatmentTextView = view.findViewById(R.id.login_unify_treatment_text);
        problemsButton = view.findViewById(R.id.login_unify_problems);
        thirdPartLayout = view.findViewById(R.id.login_unify_third_layout);
        thirdPartLoginView = view.findViewById(R.id.login_unify_third_grid);
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(customButton));
        customButton.setEnabled(false);
        return view;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (LoginConfig.getShowCountryPicker()) {
            countrySwitchView.showCountrySwitchText();
        } else {
            countrySwitchView.showCodeText();
        }
        if (getLoginState() == LoginState.STATE_NEW_PHONE) {
            topInfoView.setTitle(getString(R.string.login_unify_new_phone_title));
            topInfoView.setSubTitle(null);
            contentLayout2.setVisibility(View.GONE);
            problemsButton.setVisibility(View.GONE);
            hideThirdPartyLayout();
        } else if (!LoginConfig.getLawCheckEnabled()) {
            lawCheckBox.setVisibility(View.GONE);
        }
        focusView(phoneInput);
    }

    @Override
    public String getPhone() {
        return PhoneUtils.removeSpaces(phoneInput.getText().toString());
    }

    @Override
    public void setInputHint(String hint) {
        phoneInput.setHint(hint);
    }

    @Override
    public void setInputText(String text) {
        phoneInput.setText(text);
    }
}
