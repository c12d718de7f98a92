/*
 * Declares the passport login calls as an RpcService. Each method is a POST to a
 * /passport/login/v5/ path. It sends its one request object as body parameter q, encoded by
 * LoginParamSerializer, and decodes the JSON reply with GsonDeserializer into the callback's
 * response type. Methods return void, so results arrive only through the callback. The callback
 * runs on the main thread where TargetThread(MAIN) is set, on a worker thread for WORKER, and on
 * the RPC layer's default otherwise.
 */
package com.didi.unifylogin.base.net;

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
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public interface LoginApi extends RpcService {

    //
    // Auth
    //

    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/activeBizAccount")
    @Serialization(LoginParamSerializer.class)
    void activeBizAccount(@BodyParameter("q") ActiveBizAccountParam param, Callback<ActiveBizAccountResponse> callback);

    /**
     * Posts an AuthParam to the signByAuth path and parses the reply as AuthResponse; the callback
     * thread is left to the RPC default.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signByAuth")
    @Serialization(LoginParamSerializer.class)
    void signByAuth(@BodyParameter("q")AuthParam param, Callback<AuthResponse> callback);

    /**
     * The reply is parsed only into BaseResponse, so Gson skips any JSON field that type lacks;
     * getUserIdentityStatus uses IdentityStatusResponse on a different path.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/checkUserIdentityStatus")
    @Serialization(LoginParamSerializer.class)
    void checkUserIdentityStatus(@BodyParameter("q")CheckIdentityParam data, Callback<BaseResponse> callback);

    /**
     * The callback is pinned to the main thread, so a CodeMtResponse handler may touch views
     * directly but must not block.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/codeMT")
    @Serialization(LoginParamSerializer.class)
    void codeMt(@BodyParameter("q")CodeMtParam param, @TargetThread(ThreadType.MAIN) Callback<CodeMtResponse> callback);

    /**
     * Sends ConfirmQRParam and reads back only BaseResponse fields; no thread is pinned for the
     * callback.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/confirmQRCodeLogin")
    @Serialization(LoginParamSerializer.class)
    void confirmQRCodeLogin(@BodyParameter("q")ConfirmQRParam param, Callback<BaseResponse> callback);

    /**
     * The only call pinned to a worker thread, so the CountryListResponse callback must post to
     * the main thread before changing any Android view.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getCountryList")
    @Serialization(LoginParamSerializer.class)
    void getCountryList(@BodyParameter("q")CountryRequseParam param, @TargetThread(ThreadType.WORKER) Callback<CountryListResponse> callback);

    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/ctrolAuth")
    @Serialization(LoginParamSerializer.class)
    void ctrolAuth(@BodyParameter("q")CtrolAuthParam param, Callback<BaseResponse> callback);

    /**
     * The callback runs on the main thread with DeleteAccountResponse; DeleteAccountParam is the
     * body under field q.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/deleteAccount")
    @Serialization(LoginParamSerializer.class)
    void deleteAccount(@BodyParameter("q")DeleteAccountParam param, @TargetThread(ThreadType.MAIN) Callback<DeleteAccountResponse> callback);

    /**
     * Shares BaseLoginSuccessResponse with signInByPassword, so a change to that type alters how
     * both replies are parsed.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/forgetPassword")
    @Serialization(LoginParamSerializer.class)
    void forgetPassword(@BodyParameter("q") ForgetPasswordParam param, @TargetThread(ThreadType.MAIN) Callback<BaseLoginSuccessResponse> callback);

    /**
     * The callback runs on the main thread with GateKeeperResponse; the whole GateKeeperParam is
     * serialized into the single q parameter.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/gatekeeper")
    @Serialization(LoginParamSerializer.class)
    void gateKeeper(@BodyParameter("q") GateKeeperParam param, @TargetThread(ThreadType.MAIN) Callback<GateKeeperResponse> callback);

    /**
     * The callback thread is not pinned, so AllBizStatusResponse handlers should not assume they
     * run on the main thread.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getAllBizStatus")
    @Serialization(LoginParamSerializer.class)
    void getAllBizStatus(@BodyParameter("q") GetAllBizStatusParam param, Callback<AllBizStatusResponse> callback);

    /**
     * Follows the same contract as getAllBizStatus: the callback is unpinned and the reply is
     * parsed into AuthListResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getAuthList")
    @Serialization(LoginParamSerializer.class)
    void getAuthList(@BodyParameter("q") GetAuthListParam param, Callback<AuthListResponse> callback);

    /**
     * The callback runs on the main thread; Gson fills GetCaptchaResponse from the reply body and
     * leaves fields absent from the JSON unset.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getCaptcha")
    @Serialization(LoginParamSerializer.class)
    void getCaptcha(@BodyParameter("q") GetCaptchaParam param, @TargetThread(ThreadType.MAIN) Callback<GetCaptchaResponse> callback);

    /**
     * Although it takes GetIdentityParam, the reply type is plain BaseResponse; the callback runs
     * on the main thread.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getIdentity")
    @Serialization(LoginParamSerializer.class)
    void getIdentity(@BodyParameter("q") GetIdentityParam param, @TargetThread(ThreadType.MAIN) Callback<BaseResponse> callback);

    /**
     * Calls the getPostLoginAction path with an unpinned callback and parses the reply as
     * ActionResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getPostLoginAction")
    @Serialization(LoginParamSerializer.class)
    void getPostLoginAction(@BodyParameter("q")LoginActionParam param, Callback<ActionResponse> callback);

    /**
     * The loginStat reply is parsed only as BaseResponse, and no callback thread is pinned.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/loginStat")
    @Serialization(LoginParamSerializer.class)
    void loginStat(@BodyParameter("q")LoginStatParam param, Callback<BaseResponse> callback);

    /**
     * Takes LoginTypeParam and returns LoginTypeResponse; the callback thread is unpinned.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getLoginType")
    @Serialization(LoginParamSerializer.class)
    void getLoginType(@BodyParameter("q")LoginTypeParam param, Callback<LoginTypeResponse> callback);

    /**
     * The method name getNavIdList differs in case from the path getNavIDList; only the path
     * string reaches the server.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getNavIDList")
    @Serialization(LoginParamSerializer.class)
    void getNavIdList(@BodyParameter("q")NavIdListParam param, Callback<NavIdListResponse> callback);

    /**
     * Shares SetEmailResponse with setEmail, but unlike setEmail it does not pin the callback to
     * the main thread.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/resetEmail")
    @Serialization(LoginParamSerializer.class)
    void resetEmail(@BodyParameter("q")ResetEmailParam param, Callback<SetEmailResponse> callback);

    /**
     * The callback runs on the main thread; the reply is parsed only as BaseResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/resetPassword")
    @Serialization(LoginParamSerializer.class)
    void resetPassword(@BodyParameter("q")ResetPasswordParam param, @TargetThread(ThreadType.MAIN)Callback<BaseResponse> callback);

    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/setCell")
    @Serialization(LoginParamSerializer.class)
    void setCell(@BodyParameter("q")SetCellParam setCellParam, @TargetThread(ThreadType.MAIN) Callback<SetCellResponse> callback);

    /**
     * The callback runs on the main thread and returns SetEmailResponse, the same reply type as
     * resetEmail.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/setEmail")
    @Serialization(LoginParamSerializer.class)
    void setEmail(@BodyParameter("q") SetEmailParam param, @TargetThread(ThreadType.MAIN) Callback<SetEmailResponse> callback);

    /**
     * The callback runs on the main thread with a BaseResponse reply; it has the same shape as
     * resetPassword but uses the setPassword path.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/setPassword")
    @Serialization(LoginParamSerializer.class)
    void setPassword(@BodyParameter("q") SetPasswordParam param, @TargetThread(ThreadType.MAIN) Callback<BaseResponse> callback);

    /**
     * The callback runs on the main thread; the reply type SignInByCodeResponse differs from the
     * BaseLoginSuccessResponse used by signInByPassword.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signInByCode")
    @Serialization(LoginParamSerializer.class)
    void signInByCode(@BodyParameter("q") SignInByCodeParam param, @TargetThread(ThreadType.MAIN) Callback<SignInByCodeResponse> callback);

    /**
     * Unlike the code and password sign-ins, this call leaves the callback thread unpinned.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signInByFace")
    @Serialization(LoginParamSerializer.class)
    void signInByFace(@BodyParameter("q") SignInByFaceParam param, Callback<SignInByFaceResponse> callback);

    /**
     * Also leaves the callback thread to the RPC default, and parses the reply as
     * SignInByIdentityResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signInByIdentity")
    @Serialization(LoginParamSerializer.class)
    void signInByIdentity(@BodyParameter("q") SignInByIdentityParam param, Callback<SignInByIdentityResponse> callback);

    /**
     * The callback runs on the main thread; the reply type BaseLoginSuccessResponse is shared with
     * forgetPassword.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signInByPassword")
    @Serialization(LoginParamSerializer.class)
    void signInByPassword(@BodyParameter("q") SignInByPasswordParam param, @TargetThread(ThreadType.MAIN) Callback<BaseLoginSuccessResponse> callback);

    /**
     * The callback runs on the main thread with BaseResponse; SignOffParam is the body under q.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/signOff")
    @Serialization(LoginParamSerializer.class)
    void signOff(@BodyParameter("q") SignOffParam param, @TargetThread(ThreadType.MAIN) Callback<BaseResponse> callback);

    /**
     * The first of four calls that take SimpleParam; since they share one request type, only the
     * path decides which server action runs.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getEmailInfo")
    @Serialization(LoginParamSerializer.class)
    void getEmailInfo(@BodyParameter("q") SimpleParam param, Callback<GetEmailInfoResponse> callback);

    /**
     * The callback runs on the main thread, and the reply is parsed only as BaseResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/verifyCaptcha")
    @Serialization(LoginParamSerializer.class)
    void verifyCaptcha(@BodyParameter("q") VerifyCaptchaParam param, @TargetThread(ThreadType.MAIN) Callback<BaseResponse> callback);

    /**
     * The callback runs on the main thread and the reply is parsed into VerifyCodeResponse, a
     * separate type from verifyCaptcha's BaseResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/verifyCode")
    @Serialization(LoginParamSerializer.class)
    void verifyCode(@BodyParameter("q") VerifyCodeParam param, @TargetThread(ThreadType.MAIN) Callback<VerifyCodeResponse> callback);

    /**
     * The callback thread is unpinned; takes VerifyInfoParam and parses the reply into
     * GetVerifyInfoResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getVerifyInfo")
    @Serialization(LoginParamSerializer.class)
    void getVerifyInfo(@BodyParameter("q")VerifyInfoParam param, Callback<GetVerifyInfoResponse> callback);

    /**
     * The callback thread is unpinned, and the reply is parsed into VerifyPersonInfoResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/verifyPersonInfo")
    @Serialization(LoginParamSerializer.class)
    void verifyPersonInfo(@BodyParameter("q")VerifyPersonInfoParam param, Callback<VerifyPersonInfoResponse> callback);

    /**
     * Takes SimpleParam like getEmailInfo but reads back only BaseResponse.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/activateEmail")
    @Serialization(LoginParamSerializer.class)
    void activateEmail(@BodyParameter("q")SimpleParam param, Callback<BaseResponse> callback);

    /**
     * Takes SimpleParam again; the reply is parsed as CheckPwdResponse and the callback thread is
     * not pinned.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/checkPassword")
    @Serialization(LoginParamSerializer.class)
    void checkPassword(@BodyParameter("q")SimpleParam param, Callback<CheckPwdResponse> callback);


    /**
     * The last SimpleParam call; its IdentityStatusResponse reply differs from the BaseResponse
     * that checkUserIdentityStatus uses.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/passport/login/v5/getUserIdentityStatus")
    @Serialization(LoginParamSerializer.class)
    void getUserIdentityStatus(@BodyParameter("q")SimpleParam param, Callback<IdentityStatusResponse> callback);
}
