package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.ThirdPartyLoginPresenter;
import com.didi.unifylogin.view.contract.ThirdPartyListView;

import java.util.List;

/**
 * 三方登录列表页: the recommended third party, the others, and a way back to the phone number.
 */
public class ThirdPartyListFragment extends BaseLoginFragment<ThirdPartyLoginPresenter> implements ThirdPartyListView {

    @Override
    protected ThirdPartyLoginPresenter createPresenter() {
        return new ThirdPartyLoginPresenter(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_third_list, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        ThirdPartLoginView grid = view.findViewById(R.id.login_unify_third_grid);
        topInfoView.setTitle(getString(R.string.login_unify_third_list_title));
        topInfoView.setSubTitle(null);
        final List<ThirdPartLogin> logins = presenter.getThirdPartyList();
        grid.setView(this);
        grid.setData(logins, index -> presenter.handleThirdPartyLogin(logins.get(index), false));
        customButton.setOnClickListener(v -> presenter.onSubmit());
        view.findViewById(R.id.login_unify_use_phone).setOnClickListener(v -> presenter.onBack());
        return view;
    }

    @Override
    public void setRecommendText(String text) {
        customButton.setBtnText(text);
        customButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRecommendType(String type) {
        customButton.setContentDescription(type);
    }

    @Override
    public void showLoadingDialog() {
        showLoadingMessage(null);
    }

    @Override
    public void dismissDialog() {
        hideKeyboard();
    }

    /**
     * The page has nothing to type.
     */
    @Override
    public boolean isInputReady() {
        return true;
    }

    @Override
    public void showRetryDialog(Runnable retry) {
        showDialogWithCancel(getString(R.string.login_unify_login_fail), null,
                getString(R.string.login_unify_confirm), v -> retry.run());
    }

    /**
     * Falls back to the phone number.
     */
    @Override
    public void showFallbackView() {
        presenter.onBack();
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        customButton.setEnabled(enabled);
    }
}
