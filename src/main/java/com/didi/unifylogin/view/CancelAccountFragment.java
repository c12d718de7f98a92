package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.BaseLoginFragment;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.input.PhoneUtils;

/**
 * 注销说明页: what cancelling does; the code page that follows sends the code and cancels.
 */
public class CancelAccountFragment extends BaseLoginFragment<BasePresenter> {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_cancel, container, false);
        topInfoView = view.findViewById(R.id.login_unify_top_info);
        customButton = view.findViewById(R.id.login_unify_next_btn);
        topInfoView.setTitle(getString(R.string.login_unify_cancel_title));
        topInfoView.setSubTitle(getString(R.string.login_unify_cancel_tip,
                PhoneUtils.maskMiddleDigits(messenger.getCell())));
        customButton.setOnClickListener(v -> LoginNavigator.navigate(getLoginState(), LoginState.STATE_CODE, this));
        return view;
    }
}
