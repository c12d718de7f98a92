/*
 * Starts a login through one third-party channel for a LoginViewDelegate screen. loginWith checks
 * whether the channel is available and adjusts the view. It then either runs one-key login through
 * OneKeyLoginHelper or calls fetchThirdPartyToken. An unavailable channel gets an error message
 * instead, and a click event is tracked in both cases.
 */
package com.didi.unifylogin.component;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.utils.EventTracker;

public class ThirdPartLoginPresenter extends BasePresenter2<LoginViewDelegate> {
    public void onVisibilityChanged(int visibility) {

    }

    public ThirdPartLoginPresenter(LoginViewDelegate view, Context context) {
        super(view, context);
    }

    /**
     * A null channel returns before anything else, including the click event at the end.
     */
    public void loginWith(ThirdPartLogin thirdPartLogin, boolean needShowLoading) {
        if(thirdPartLogin == null) {
            return;
        }
        if(thirdPartLogin.isAvailable()) {
            // Without loading a null hint is passed to the view; with loading the keyboard call is
            // made instead.
            if(!needShowLoading) {
                view.showHint((String) null);
            } else {
                view.showKeyboard();
            }
            if(thirdPartLogin.isOneKeyLogin()) {
                OneKeyLoginHelper.startOneKeyLogin(view, context);
            } else {
                fetchThirdPartyToken(thirdPartLogin, needShowLoading);
            }
        } else {
            // One-key channels get their own message and also send a failure event with error_type
            // getphone.
            if(thirdPartLogin.isOneKeyLogin()) {
                view.showMessage(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                new EventTracker("tone_p_x_onekeylogin_fail").put("error_type", "getphone").send();
            } else {
                view.showMessage(context.getResources().getString(R.string.login_unify_third_party_get_token_error));
            }
        }

        // Sent for available and unavailable channels alike, with the channel object handed to the
        // tracker.
        new EventTracker("tone_p_x_login_social_ck", thirdPartLogin).send();
    }
 }
