/*
 * First step of setting an email. It saves the typed address in the messenger and sends it with
 * the ticket and phone number to the set-email call, moving to the code state when the server
 * answers 41000.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.presenter.contract.SetEmailContract;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptor;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.view.contract.SetEmailView;

public class SetEmailPresenter extends BasePresenter2<SetEmailView> implements SetEmailContract {

    public SetEmailPresenter(SetEmailView view, Context context) {
        super(view, context);
    }

    @Override
    public void submit() {
        view.showLoading(null);
        messenger.setNewEmail(view.getEmailInput());
        ResetEmailParam param = new ResetEmailParam(context, getSceneNum()).
                setNewEmail(messenger.getNewEmail()).
                setTicket(LoginStore.getInstance().getTicket());
        // Guest mode sends the phone number RSA-encrypted; otherwise it is sent in plain.
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getInstance(context).setEmail(param, new BaseRpcCallback<SetEmailResponse>(view) {
            @Override
            protected boolean checkBusinessResult(SetEmailResponse response) {
                // 51002 is only tracked; it still falls through and returns false.
                if (response.errno == 51002) {
                    new EventTracker("tone_p_x_email_reg").track();
                }
                // Only errno 41000 is handled, by moving to the code state; every other value, 0
                // included, returns false.
                if (response.errno != 41000) {
                    return false;
                }
                SetEmailPresenter.this.applyState(LoginState.STATE_CODE);
                return true;
            }
        });
    }
}
