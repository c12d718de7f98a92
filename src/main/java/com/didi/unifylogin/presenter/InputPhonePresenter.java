package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.presenter.ability.LoginFlowContract;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.BaseLoginView;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone number page: the number typed goes on to the code page, which sends the code. When
 * the number is being changed it is the new number.
 */
public class InputPhonePresenter extends BasePresenter2<BaseLoginView> implements LoginFlowContract {

    public InputPhonePresenter(BaseLoginView view, Context context) {
        super(view, context);
    }

    /**
     * The third-party sign-ins the app offers and shows, none while they are switched off or the
     * number is being changed.
     */
    @Override
    public List<ThirdPartLogin> getThirdPartyLoginList() {
        List<ThirdPartLogin> result = new ArrayList<>();
        List<ThirdPartLogin> all = OneKeyLoginManager.getThirdPartyLogins();
        if (all == null || !LoginConfig.getThirdLoginEnabled() || getScene() == LoginScene.SCENE_SET_PHONE) {
            return result;
        }
        for (ThirdPartLogin login : all) {
            if (!login.isHidden() && login.isEnabled()) {
                result.add(login);
            }
        }
        return result;
    }

    @Override
    public void submitLogin() {
        if (!view.isAgreementChecked()) {
            view.shakeLawCheckbox();
            return;
        }
        if (getScene() == LoginScene.SCENE_SET_PHONE) {
            messenger.setNewCell(view.getPhone());
        } else {
            messenger.setCell(view.getPhone());
            setScene(LoginScene.SCENE_CODE_LOGIN);
        }
        applyState(LoginState.STATE_CODE);
    }

    @Override
    public void reportProblems() {
        applyState(LoginState.STATE_LOGIN_PROBLEM);
    }

    @Override
    public void onPresenterResume() {
        // The page shows the country picked in CountryListActivity on its own (CountrySwitchView).
    }
}
