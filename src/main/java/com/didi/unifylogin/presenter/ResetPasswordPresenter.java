/*
 * Submits a password change. The old and new passwords from the view, the store's ticket and the
 * phone number go out in one reset request. The server's errno decides whether the page closes,
 * shows the server's message or falls to the shared error handling.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.presenter.contract.ResetPasswordContract;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.RsaEncryptor;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.view.contract.ResetPasswordView;

public class ResetPasswordPresenter extends BasePresenter2<ResetPasswordView> implements ResetPasswordContract {

    public ResetPasswordPresenter(ResetPasswordView view, Context context) {
        super(view, context);
    }

    @Override
    public void submit() {
        view.showLoading(null);
        // The scene comes from messenger.getSceneNum, unlike the presenter's own getSceneNum used
        // by the sibling presenters.
        ResetPasswordParam param = new ResetPasswordParam(context, messenger.getSceneNum()).
                setTicket(LoginStore.getInstance().getTicket());

        // Guest mode sends the phone number RSA-encrypted; otherwise it is sent in plain.
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }

        // With identity check enabled, both passwords are RSA-encrypted and passwordEncrypt 1 is
        // added; without it they are sent as typed.
        if (LoginConfig.getEnableIdentityCheck()) {
            param.setPassword(RsaEncryptor.encryptWithDefaultKey(context, view.getPassword())).
                    setNewPassword(RsaEncryptor.encryptWithDefaultKey(context, view.getNewPassword())).
                    setPasswordEncrypt(1);
        } else {
            param.setPassword(view.getPassword())
                    .setNewPassword(view.getNewPassword());
        }

        LoginModel.getInstance(context).resetPassword(param, new BaseRpcCallback<BaseResponse>(view) {
            @Override
            protected boolean checkBusinessResult(BaseResponse response) {
                // 0 closes the page with result -1 and tracks success; 40005 and 40006 show the
                // server's error text on the page and count as handled; any other errno is tracked
                // with its code and returned as unhandled.
                switch (response.errno) {
                    case 0:
                        ResetPasswordPresenter.this.view.finishWithResult(-1);
                        new EventTracker("tone_p_x_pswdchge_success_sw").track();
                        return true;
                    case 40005:
                    case 40006:
                        ResetPasswordPresenter.this.view.showErrorMessage(response.error);
                        return true;
                    default:
                        new EventTracker("tone_p_x_pswdchge_old_error_sw").addParam("errno", response.errno).track();
                        return false;
                }
            }
        });
    }
}
