/*
 * Forwards each login and account request of the LoginNetBiz interface to a LoginApi proxy built
 * once in the constructor from an RpcServiceFactory and the passport base URL. Every method
 * follows the same two steps: it logs the param's toString under a fixed label, then hands the
 * same param and callback to the matching LoginApi method. The result therefore reaches the caller
 * only through the RpcService.Callback, because these methods return nothing. The only state is
 * the proxy and the application context. Both are set in the constructor and not reassigned
 * afterward, and no method checks, copies or changes the param.
 */
package com.didi.unifylogin.base.netbiz;

import android.content.Context;

import com.didi.unifylogin.base.net.EnvironmentUrls;
import com.didi.unifylogin.base.net.LoginApi;
import com.didi.unifylogin.base.net.pojo.request.ActiveBizAccountParam;
import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.request.CtrolAuthParam;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.request.GetAllBizStatusParam;
import com.didi.unifylogin.base.net.pojo.request.GetAuthListParam;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.request.LoginStatParam;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.NavIdListParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyInfoParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyPersonInfoParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.ActiveBizAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthListResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.CheckPwdResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.base.net.pojo.response.NavIdListResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByIdentityResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyPersonInfoResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class LoginNetBizImpl implements LoginNetBiz {

    /**
     * Application-wide context taken from the caller's context, so an Activity passed to the
     * constructor is not the object held here.
     */
    private Context appContext;

    /**
     * Typed RPC proxy that every method of this class delegates to. It stays bound to the base URL
     * read at construction.
     */
    private LoginApi rpcService;

    public LoginNetBizImpl(Context context) {
        // Calling getApplicationContext on a null context throws NullPointerException, so
        // construction fails before any proxy is built.
        appContext = context.getApplicationContext();

        final RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        // The base URL is read from the EnvironmentUrls singleton only once, here. A later change
        // of environment does not reach this instance; a new LoginNetBizImpl must be built to use
        // the new URL.
        rpcService = rpcServiceFactory.newRpcService(LoginApi.class, EnvironmentUrls.getInstance().getPassportBaseUrl());
    }

    @Override
    public void getCountryList(CountryRequseParam param, RpcService.Callback<CountryListResponse> callback) {
        // The param is turned into a string before the request is sent, so a null param throws
        // NullPointerException here and no request goes out. The same holds for every method
        // below.
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getCountryList: " + param.toString());
        rpcService.getCountryList(param, callback);
    }

    @Override
    public void checkGateKeeper(GateKeeperParam param, RpcService.Callback<GateKeeperResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "gatekeeper: " + param.toString());
        // checkGateKeeper maps to LoginApi.gateKeeper and logs under the short label "gatekeeper".
        rpcService.gateKeeper(param, callback);
    }

    @Override
    public void sendCode(CodeMtParam param, RpcService.Callback<CodeMtResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "codeMt: " + param.toString());
        // sendCode maps to LoginApi.codeMt and logs under "codeMt", so a log search for "sendCode"
        // finds nothing for this call.
        rpcService.codeMt(param, callback);
    }

    @Override
    public void verifyCode(VerifyCodeParam param, RpcService.Callback<VerifyCodeResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "verifyCode: " + param.toString());
        rpcService.verifyCode(param, callback);
    }

    @Override
    public void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signInByCode: " + param.toString());
        rpcService.signInByCode(param, callback);
    }

    @Override
    public void signInByPassword(SignInByPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signInByPassword: " + param.toString());
        // Password sign-in answers with BaseLoginSuccessResponse, the same response type as
        // forgetPassword below.
        rpcService.signInByPassword(param, callback);
    }

    @Override
    public void signOff(SignOffParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signOff: " + param.toString());
        // Only sends the request; this method itself touches no local login state.
        rpcService.signOff(param, callback);
    }

    @Override
    public void getEmailInfo(SimpleParam param, RpcService.Callback<GetEmailInfoResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getEmailInfo: " + param.toString());
        // getEmailInfo, activateEmail, checkPassword and getUserIdentityStatus all take the
        // generic SimpleParam, so the LoginApi method chosen is the only thing that decides which
        // endpoint is called.
        rpcService.getEmailInfo(param, callback);
    }

    @Override
    public void activateEmail(SimpleParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "activateEmail: " + param.toString());
        rpcService.activateEmail(param, callback);
    }

    @Override
    public void resetEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "resetEmail: " + param.toString());
        rpcService.resetEmail(param, callback);
    }

    @Override
    public void checkPassword(SimpleParam param, RpcService.Callback<CheckPwdResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "checkPassword: " + param.toString());
        rpcService.checkPassword(param, callback);
    }

    @Override
    public void getPostLoginAction(LoginActionParam param, RpcService.Callback<ActionResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getPostLoginAction: " + param.toString());
        rpcService.getPostLoginAction(param, callback);
    }

    @Override
    public void getUserIdentityStatus(SimpleParam param, RpcService.Callback<IdentityStatusResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getUserIdentityStatus: " + param.toString());
        rpcService.getUserIdentityStatus(param, callback);
    }

    @Override
    public void confirmQRCodeLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "confirmQRCodeLogin: " + param.toString());
        rpcService.confirmQRCodeLogin(param, callback);
    }

    @Override
    public void checkUserIdentity(CheckIdentityParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "checkUserIdentity: " + param.toString());
        // checkUserIdentity maps to LoginApi.checkUserIdentityStatus, not to getUserIdentityStatus
        // above. The two differ in param type and response type, and this one answers only a
        // BaseResponse.
        rpcService.checkUserIdentityStatus(param, callback);
    }

    @Override
    public void getAllBizStatus(GetAllBizStatusParam param, RpcService.Callback<AllBizStatusResponse> callback) {
        // This method and the two below use log instead of logWithTag, so their lines carry no
        // "LoginNetBiz" tag. This one also prefixes "call net" instead of the method name.
        LoginLog.getInstance().log("call net getAllBizStatus " +param.toString());
        rpcService.getAllBizStatus(param, callback);
    }

    @Override
    public void activeBizAccount(ActiveBizAccountParam param, RpcService.Callback<ActiveBizAccountResponse> callback) {
        LoginLog.getInstance().log("LoginNetBiz activeBizAccount: " + param.toString());
        rpcService.activeBizAccount(param, callback);
    }

    @Override
    public void getNavIdList(NavIdListParam param, RpcService.Callback<NavIdListResponse> callback) {
        LoginLog.getInstance().log("LoginNetBiz getNavIdList: " + param.toString());
        rpcService.getNavIdList(param, callback);
    }

    @Override
    public void getVerifyInfo(VerifyInfoParam param, RpcService.Callback<GetVerifyInfoResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getVerifyInfo: " + param.toString());
        rpcService.getVerifyInfo(param, callback);
    }

    @Override
    public void verifyPersonInfo(VerifyPersonInfoParam param, RpcService.Callback<VerifyPersonInfoResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "verifyPersonInfo: " + param.toString());
        rpcService.verifyPersonInfo(param, callback);
    }

    @Override
    public void loginStat(LoginStatParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "loginStat: " + param.toString());
        rpcService.loginStat(param, callback);
    }

    @Override
    public void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback){
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getLoginType: " + param.toString());
        rpcService.getLoginType(param, callback);
    }

    @Override
    public void signInByIdentity(SignInByIdentityParam param, RpcService.Callback<SignInByIdentityResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signInByIdentity: " + param.toString());
        rpcService.signInByIdentity(param, callback);
    }

    @Override
    public void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByFaceResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signInByFace: " + param.toString());
        rpcService.signInByFace(param, callback);
    }

    @Override
    public void controlAuth(CtrolAuthParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "ctrolAuth: " + param.toString());
        // controlAuth maps to LoginApi.ctrolAuth and logs under that spelling, so a search for
        // "controlAuth" misses it.
        rpcService.ctrolAuth(param, callback);
    }

    @Override
    public void signByAuth(AuthParam param, RpcService.Callback<AuthResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "signByAuth: " + param.toString());
        rpcService.signByAuth(param, callback);
    }

    @Override
    public void getAuthList(GetAuthListParam param, RpcService.Callback<AuthListResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getAuthList: " + param.toString());
        rpcService.getAuthList(param, callback);
    }

    @Override
    public void setEmail(SetEmailParam param, RpcService.Callback<SetEmailResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "setEmail: " + param.toString());
        rpcService.setEmail(param, callback);
    }

    @Override
    public void setPassword(SetPasswordParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "setPassword: " + param.toString());
        rpcService.setPassword(param, callback);
    }

    @Override
    public void resetPassword(ResetPasswordParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "resetPassword: " + param.toString());
        rpcService.resetPassword(param, callback);
    }

    @Override
    public void forgetPassword(ForgetPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "forgetPassword: "+ param.toString());
        // forgetPassword answers with a login-success response, like signInByPassword, while
        // setPassword and resetPassword answer only with BaseResponse.
        rpcService.forgetPassword(param, callback);
    }

    @Override
    public void deleteAccount(DeleteAccountParam param, RpcService.Callback<DeleteAccountResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "deleteAccount: "+ param.toString());
        rpcService.deleteAccount(param, callback);
    }

    @Override
    public void setCell(SetCellParam param, RpcService.Callback<SetCellResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "setCell: "+ param.toString());
        rpcService.setCell(param, callback);
    }

    @Override
    public void getIdentity(GetIdentityParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getIdentity: "+ param.toString());
        rpcService.getIdentity(param, callback);
    }

    @Override
    public void getCaptcha(GetCaptchaParam param, RpcService.Callback<GetCaptchaResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "getCaptcha: "+ param.toString());
        // getCaptcha returns a typed GetCaptchaResponse, while verifyCaptcha below answers only
        // with a BaseResponse status.
        rpcService.getCaptcha(param, callback);
    }

    @Override
    public void verifyCaptcha(VerifyCaptchaParam param, RpcService.Callback<BaseResponse> callback) {
        LoginLog.getInstance().logWithTag("LoginNetBiz", "verifyCaptcha: "+ param.toString());
        rpcService.verifyCaptcha(param, callback);
    }
}
