package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.PolicyParamsBuilder;
import com.didi.unifylogin.utils.RsaEncryptor;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.utils.callback.LoginResponseCallback;
import com.didi.unifylogin.view.contract.ResetEmailCodeView;

/**
 * The code page. The code goes by SMS to the flow's number (the new one while the number is
 * changed) and then, by scene: signs in, changes the number, or cancels the account.
 */
public class CodeInputPresenter extends BasePresenter2<ResetEmailCodeView> {
    public static final int CODE_TYPE_SMS = 0;
    public static final int CODE_TYPE_EMAIL = 1;

    public CodeInputPresenter(ResetEmailCodeView view, Context context) {
        super(view, context);
    }

    /**
     * An SMS code is sent as the page opens; the e-mail code was mailed by the page before.
     */
    @Override
    public void init() {
        if (getCodeType() == CODE_TYPE_SMS) {
            sendCode();
        }
    }

    public int getCodeType() {
        return getScene() == LoginScene.SCENE_RESET_EMAIL ? CODE_TYPE_EMAIL : CODE_TYPE_SMS;
    }

    /**
     * The number the code goes to.
     */
    public String getCodeCell() {
        return getScene() == LoginScene.SCENE_SET_PHONE ? messenger.getNewCell() : messenger.getCell();
    }

    public void sendCode() {
        CodeMtParam param = new CodeMtParam(context, getSceneNum()).setCodeType(getCodeType());
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, getCodeCell()));
        } else {
            param.setCell(getCodeCell());
        }
        LoginModel.getNet(context).sendCode(param, new BaseRpcCallback<CodeMtResponse>(view, false) {
            @Override
            protected boolean checkBusinessResult(CodeMtResponse response) {
                if (response.errno != 0) {
                    return false;
                }
                CodeInputPresenter.this.view.onCodeSent();
                return true;
            }
        });
    }

    public void submitCode() {
        view.showLoading(null);
        messenger.setCode(view.getCodeInput());
        if (getScene() == LoginScene.SCENE_SET_PHONE) {
            setCell();
        } else if (getScene() == LoginScene.SCENE_CANCEL) {
            deleteAccount();
        } else {
            signIn();
        }
    }

    private void signIn() {
        SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(getCodeType());
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        param.setPolicyNameList(PolicyParamsBuilder.INSTANCE.buildParams(false,
                OneLoginActivity.getConfigType() == ConfigType.TREATMENT));
        LoginModel.getNet(context).signInByCode(param, new LoginResponseCallback<SignInByCodeResponse>(view, this, true) {
            @Override
            protected boolean checkBusinessResult(SignInByCodeResponse response) {
                if (response.errno != 0) {
                    CodeInputPresenter.this.view.showLoadError();
                    return false;
                }
                onLoginSuccess(response);
                return true;
            }
        });
    }

    private void setCell() {
        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setTicket(LoginStore.getInstance().getTicket())
                .setCode(messenger.getCode())
                .setCodeType(getCodeType());
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getNewCell()));
        } else {
            param.setCell(messenger.getNewCell());
        }
        LoginModel.getNet(context).setCell(param, finishWhenTaken());
    }

    private void deleteAccount() {
        DeleteAccountParam param = new DeleteAccountParam(context, getSceneNum())
                .setTicket(LoginStore.getInstance().getTicket())
                .setCode(messenger.getCode())
                .setCodeType(getCodeType());
        if (LoginConfig.getEnableGuestMode()) {
            param.setCellEncrypted(RsaEncryptor.encryptWithDefaultKey(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).deleteAccount(param, finishWhenTaken());
    }

    /**
     * Ends the flow once the server takes the code; a code it refuses is cleared for the next try.
     */
    private BaseRpcCallback<BaseResponse> finishWhenTaken() {
        return new BaseRpcCallback<BaseResponse>(view) {
            @Override
            protected boolean checkBusinessResult(BaseResponse response) {
                if (response.errno != 0) {
                    CodeInputPresenter.this.view.showLoadError();
                    return false;
                }
                CodeInputPresenter.this.view.finishWithResult(-1);
                return true;
            }
        };
    }
}
