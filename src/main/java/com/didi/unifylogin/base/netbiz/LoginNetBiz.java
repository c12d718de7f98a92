package com.didi.unifylogin.base.netbiz;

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

/**
 * The passport endpoints, one method each; the result comes back through the callback.
 */
public interface LoginNetBiz {
    void getCountryList(CountryRequseParam param, RpcService.Callback<CountryListResponse> callback);

    void checkGateKeeper(GateKeeperParam param, RpcService.Callback<GateKeeperResponse> callback);

    void sendCode(CodeMtParam param, RpcService.Callback<CodeMtResponse> callback);

    void verifyCode(VerifyCodeParam param, RpcService.Callback<VerifyCodeResponse> callback);

    void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse> callback);

    void signInByPassword(SignInByPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback);

    void signOff(SignOffParam param, RpcService.Callback<BaseResponse> callback);

    void getEmailInfo(SimpleParam param, RpcService.Callback<GetEmailInfoResponse> callback);

    void activateEmail(SimpleParam param, RpcService.Callback<BaseResponse> callback);

    void resetEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse> callback);

    void checkPassword(SimpleParam param, RpcService.Callback<CheckPwdResponse> callback);

    void getPostLoginAction(LoginActionParam param, RpcService.Callback<ActionResponse> callback);

    void getUserIdentityStatus(SimpleParam param, RpcService.Callback<IdentityStatusResponse> callback);

    void confirmQRCodeLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback);

    void checkUserIdentity(CheckIdentityParam param, RpcService.Callback<BaseResponse> callback);

    void getAllBizStatus(GetAllBizStatusParam param, RpcService.Callback<AllBizStatusResponse> callback);

    void activeBizAccount(ActiveBizAccountParam param, RpcService.Callback<ActiveBizAccountResponse> callback);

    void getNavIdList(NavIdListParam param, RpcService.Callback<NavIdListResponse> callback);

    void getVerifyInfo(VerifyInfoParam param, RpcService.Callback<GetVerifyInfoResponse> callback);

    void verifyPersonInfo(VerifyPersonInfoParam param, RpcService.Callback<VerifyPersonInfoResponse> callback);

    void loginStat(LoginStatParam param, RpcService.Callback<BaseResponse> callback);

    void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback);

    void signInByIdentity(SignInByIdentityParam param, RpcService.Callback<SignInByIdentityResponse> callback);

    void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByFaceResponse> callback);

    void controlAuth(CtrolAuthParam param, RpcService.Callback<BaseResponse> callback);

    void signByAuth(AuthParam param, RpcService.Callback<AuthResponse> callback);

    void getAuthList(GetAuthListParam param, RpcService.Callback<AuthListResponse> callback);

    void setEmail(SetEmailParam param, RpcService.Callback<SetEmailResponse> callback);

    void setPassword(SetPasswordParam param, RpcService.Callback<BaseResponse> callback);

    void resetPassword(ResetPasswordParam param, RpcService.Callback<BaseResponse> callback);

    void forgetPassword(ForgetPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback);

    void deleteAccount(DeleteAccountParam param, RpcService.Callback<DeleteAccountResponse> callback);

    void setCell(SetCellParam param, RpcService.Callback<SetCellResponse> callback);

    void getIdentity(GetIdentityParam param, RpcService.Callback<BaseResponse> callback);

    void getCaptcha(GetCaptchaParam param, RpcService.Callback<GetCaptchaResponse> callback);

    void verifyCaptcha(VerifyCaptchaParam param, RpcService.Callback<BaseResponse> callback);
}
