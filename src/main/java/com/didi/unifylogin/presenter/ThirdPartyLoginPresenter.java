/*
 * Builds the third-party login list and starts a chosen login. getThirdPartyList refreshes the
 * manager, pulls the recommended provider out into selectedThirdParty and the recommend button,
 * filters the rest by the store whitelist, and appends one one-key item at the end. proceed,
 * reached from the base submit, then logs in with that recommended provider. handleThirdPartyLogin
 * shows loading and starts one-key login or a token fetch when the provider's token is ready,
 * shows a toast otherwise, and tracks the click either way.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.onekey.ThirdPartyLoginItem;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.presenter.contract.ThirdPartyListContract;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.ThirdPartyListView;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyLoginPresenter extends BaseLoginPresenter<ThirdPartyListView> implements ThirdPartyListContract {

    /**
     * The recommended provider found by getThirdPartyList; it is set nowhere else, so proceed does
     * nothing until a list build has matched the recommended type.
     */
    ThirdPartLogin selectedThirdParty;

    public ThirdPartyLoginPresenter(ThirdPartyListView view, Context context) {
        super(view, context);
    }

    @Override
    public List<ThirdPartLogin> getThirdPartyList() {
        OneKeyLoginManager.refresh();
        List<ThirdPartLogin> thirdPartyList = new ArrayList<>();
        List<ThirdPartLogin> thirdPartyLoginList = OneKeyLoginManager.getThirdPartyLogins();
        if (thirdPartyLoginList != null) {
            List<String> whiteList = LoginStore.getInstance().getWhitelist();
            for (ThirdPartLogin thirdPartLogin : thirdPartyLoginList) {
                // One-key providers are never listed from here; the single ThirdPartyLoginItem
                // appended after the loop represents one-key login instead.
                if (!thirdPartLogin.isOneKey()) {  //和一键登录区分出来
                    // 一键登录插入到最后
                    if (thirdPartLogin.getType().equals(messenger.getRecommendThirdType())) { //处理推荐三方登录
                        // The recommended provider leaves the list and becomes the recommend
                        // button.
                        selectedThirdParty = thirdPartLogin;
                        view.setRecommendText(context.getString(R.string.login_unify_recommend_third_btn, thirdPartLogin.getName()));
                        view.setRecommendType(thirdPartLogin.getType());
                        continue;
                    }
                    // 放行白名单的第三方
                    if (!LoginStore.getInstance().isWhitelistEnabled()) {
                        // Whitelist filter: a disabled or null whitelist lets every provider
                        // through; otherwise only listed types pass, so with a whitelist holding
                        // one type, every other type is dropped.
                        thirdPartyList.add(thirdPartLogin);
                    } else if (whiteList == null) {
                        thirdPartyList.add(thirdPartLogin);
                    } else if (whiteList.contains(thirdPartLogin.getType())) {
                        thirdPartyList.add(thirdPartLogin);
                    }
                }
            }

            // Added only when the manager returned a list; a null list gives an empty result.
            thirdPartyList.add(new ThirdPartyLoginItem(context, this, view, OneKeyLoginManager.getOneKeyInfo()));
        }
        return thirdPartyList;
    }

    @Override
    public void proceed() {
        if (selectedThirdParty != null) {
            handleThirdPartyLogin(selectedThirdParty, true);
        }
    }

    @Override
    public void onBack() {
        LoginNavigator.navigate(null, LoginState.STATE_INPUT_PHONE, view);
    }

    public void handleThirdPartyLogin(final ThirdPartLogin thirdPartLogin, final boolean isRecommend) {
        if (thirdPartLogin == null) {
            return;
        }
        if (thirdPartLogin.isTokenReady()) {
            // Recommended logins use the loading dialog; others use the view's plain loading.
            if (!isRecommend) {
                view.showLoading(null);
            } else {
                view.showLoadingDialog();
            }
            if (thirdPartLogin.isOneKey()) {
                OneKeyLoginHelper.startOneKeyLogin(view, context);
            } else {
                fetchThirdPartyToken(thirdPartLogin, isRecommend);
            }
        } else {
            if (thirdPartLogin.isOneKey()) {
                view.showToast(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                new EventTracker("tone_p_x_onekeylogin_fail").addParam("error_type", "getphone").track();
            } else {
                view.showToast(context.getResources().getString(R.string.login_unify_third_party_get_token_error));
            }
        }
        // Tracked for every non-null provider, whether or not its token was ready.
        new EventTracker("tone_p_x_login_social_ck", thirdPartLogin).track();
    }
}
