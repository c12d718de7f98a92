/*
 * Code-input step of changing the email. It sends the entered code with the new email, ticket and
 * phone number to the set-email call. On success it stores the returned email and shows a dialog
 * whose button closes the page with result -1.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.RsaEncryptor;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.view.contract.ResetEmailCodeView;

public class ResetEmailCodePresenter extends CodeInputPresenter {

    public ResetEmailCodePresenter(ResetEmailCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void submitCode() {
        view.showLoading(null);
        // The code is saved to the messenger first and the request reads it back from there, so
        // both hold the same value.
        messenger.setCode(view.getCodeInput());
        ResetEmailParam param = new ResetEmailParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setNewEmail(messenger.getNewEmail())
                .setTicket(LoginStore.getInstance().getTicket())
                .setCodeType(getCodeType());

        // In guest mode the phone number is sent RSA-encrypted with the default key; otherwise it
        // goes in plain.
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }

        LoginModel.getInstance(context).setEmail(param, new BaseRpcCallback<SetEmailResponse>(view) {
            @Override
            protected boolean checkBusinessResult(SetEmailResponse response) {
                // A non-zero errno shows the load-error page and returns false.
                if (response.errno != 0) {
                    ResetEmailCodePresenter.this.view.showLoadError();
                    return false;
                }
                // The store's email is updated only after the server accepts the change.
                LoginStore.getInstance().setEmail(response.email);
                ResetEmailCodePresenter.this.view.showDialog(context.getString(R.string.login_unify_activated_dialog_title),
                        context.getString(R.string.login_unify_activated_dialog_msg),
                        context.getString(R.string.login_unify_str_know_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // -1 is the value of Activity.RESULT_OK.
                                ResetEmailCodePresenter.this.view.finishWithResult(-1);
                            }
                        });
                return true;
            }
        });
    }
}
