/*
 * Loads and resends the account's email activation info using the store's ticket. loadEmailInfo
 * shows a spinner, then either fills the page with the email status and activation time or
 * switches to the load-error page on a business error or a network failure. onResend reports a
 * sent email only on success and leaves other errno values to the shared callback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.presenter.contract.EmailInfoContract;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.view.contract.EmailInfoView;

import java.io.IOException;

public class EmailInfoPresenter extends BasePresenter2<EmailInfoView> implements EmailInfoContract {

    public EmailInfoPresenter(EmailInfoView view, Context context) {
        super(view, context);
    }

    @Override
    public void loadEmailInfo() {
        view.showLoading(null);
        SimpleParam param = new SimpleParam(context, getSceneNum()).
                setTicket(LoginStore.getInstance().getTicket());
        LoginModel.getInstance(context).getEmailInfo(param, new BaseRpcCallback<GetEmailInfoResponse>(view) {
            @Override
            protected boolean checkBusinessResult(GetEmailInfoResponse response) {
                // A non-zero errno shows the error page and also returns false to the base
                // callback.
                if (response.errno != 0) {
                    EmailInfoPresenter.this.view.showLoadError();
                    return false;
                }
                // The masked email is kept in the shared messenger before the view is filled.
                messenger.setHideEmail(response.email);
                EmailInfoPresenter.this.view.showEmailInfo(response.emailStatus, response.activationTime);
                return true;
            }

            @Override
            public void onFailure(IOException e) {
                // Hide default dialog and show load error page
                EmailInfoPresenter.this.view.dismissDialog();
                EmailInfoPresenter.this.view.showLoadError();
            }
        });
    }

    @Override
    public void onResend() {
        view.showLoading(null);
        SimpleParam param = new SimpleParam(context, getSceneNum())
                .setTicket(LoginStore.getInstance().getTicket());
        LoginModel.getInstance(context).resendEmail(param, new BaseRpcCallback<BaseResponse>(view) {
            @Override protected boolean checkBusinessResult(BaseResponse response) {
                // Only errno 0 shows the sent confirmation; any other code is returned as
                // unhandled.
                if (response.errno != 0) {
                    return false;
                }
                EmailInfoPresenter.this.view.showEmailSent();
                return true;
            }
        });
    }
}
