package com.didi.unifylogin.onekey;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.presenter.ThirdPartyLoginPresenter;
import com.didi.unifylogin.view.contract.ThirdPartyListView;

/**
 * The one-key sign-in as an entry of the third-party list.
 */
public class ThirdPartyLoginItem extends ThirdPartLogin {
    private final Context context;
    private final OneKeyPhoneModel phoneModel;

    public ThirdPartyLoginItem(Context context, ThirdPartyLoginPresenter presenter, ThirdPartyListView view,
                               OneKeyPhoneModel phoneModel) {
        this.context = context;
        this.phoneModel = phoneModel;
    }

    @Override
    public String getChannel() {
        return "onekey";
    }

    @Override
    public String getType() {
        return "OneKeyPhoneLogin";
    }

    @Override
    public String getName() {
        return context.getString(R.string.login_unify_one_key_name);
    }

    @Override
    public boolean isOneKey() {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return phoneModel != null && OneKeyLoginHelper.isEnabled();
    }
}
