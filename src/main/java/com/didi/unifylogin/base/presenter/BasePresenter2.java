/*
 * Base presenter for login pages that keeps the view, the context and a messenger taken from the
 * view, which carries the scene and login data from step to step. Page changes go through
 * handleState: it asks LoginStateMapper for the next state and applies it through LoginNavigator.
 * After a login succeeds, onLoginSuccess saves the login data, fetches the server's action list
 * and restarts the state machine. For third-party login, fetchThirdPartyToken asks the provider
 * for a token and ThirdPartyTokenCallback sends that token to auth. AuthCallback then routes the
 * auth errno to success, binding, code login, an error or role selection.
 */
package com.didi.unifylogin.base.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.model.ThirdPartyLoginResult;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.state.LoginStateMapper;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.country.CountryManager;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.OmegaTracker;
import com.didi.unifylogin.utils.PolicyParamsBuilder;
import com.didi.unifylogin.utils.RoleSelector;
import com.didi.unifylogin.utils.callback.BaseRpcCallback;
import com.didi.unifylogin.utils.callback.LoginResponseCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class BasePresenter2<V extends LoginViewDelegate> implements BasePresenter {
    /**
     * Static, so it is shared by every presenter instance; fetchThirdPartyToken clears it before a
     * token request and both token callbacks set it back to true.
     */
    protected static boolean authEnabled = true;
    /**
     * Set from the provider's start time in onTokenInfo; the one-key timing events fire only while
     * it is positive and report cost as now minus this value, e.g. a start of 1000 and a current
     * time of 1350 gives a cost of 350.
     */
    public static long authStartTime = 0;
    protected V view;
    protected Context context;
    protected FragmentMessenger messenger;
    /**
     * Uses the runtime class, so log lines name the concrete subclass rather than this base class.
     */
    protected String logTag = this.getClass().getSimpleName();

    public BasePresenter2(V view, Context context) {
        this.view = view;
        this.context = context;
        // Resolved once at construction; a null view leaves it null, which getScene and setScene
        // tolerate, but handleState and the callbacks call it directly and so need a view that
        // supplies a messenger.
        this.messenger = createMessenger();
    }

    public FragmentMessenger createMessenger() {
        return view != null ? view.getFragmentMessenger() : null;
    }

    public LoginScene getScene() {
        // With no messenger the scene falls back to SCENE_LOGIN, so getSceneNum still returns a
        // number.
        return messenger != null ? messenger.getScene() : LoginScene.SCENE_LOGIN;
    }

    @Override
    public int getSceneNum() {
        return getScene().getSceneNum();
    }

    public void setScene(LoginScene scene) {
        // A null scene is ignored and the current scene stays in place.
        if (scene == null) {
            return;
        }

        if (messenger != null) {
            messenger.setScene(scene);
        }
    }

    /**
     * 切换Fragment的状态
     */
    @Override
    public void applyState(LoginState state) {
        // Navigates from the view's current state to the target, then disables the view;
        // handleState re-enables it only in some cases.
        LoginNavigator.navigate(view.getLoginState(), state, view);
        view.setEnabled(false);
    }

    /**
     * reset 状态
     */
    public void resetState() {
        // Runs the state machine with no current state, so the mapper alone picks the state;
        // handleState then leaves the view disabled unless the scene is SCENE_FORGETPWD.
        handleState(null);
    }


    /**
     * 登录成功
     */
    public void onLoginSuccess(final BaseLoginSuccessResponse response) {
        //在登陆流程结束后，将COutryRule构造出来存储起来做global变量
        CountryListResponse.CountryRule rule = CountryManager.getInstance().getCountryRule(response.countryId);
        // The global rule is replaced only when a rule is found for the response's countryId;
        // otherwise the previous rule stays.
        if (rule != null) {
            CountryManager.getInstance().setCountryRule(rule);
        }
        //保存LoginStore信息
        LoginStore.getInstance().saveLoginInfo(response, messenger);

        // A finishing view skips the action request and only resets the title.
        if (view.isFinishing()) {
            view.showTitle(-1);
        } else {
            // Loading is shown only if it is not already on screen, so a page that is already
            // loading is left as it is.
            if (!view.isShowing()) {
                view.showLoading(null);
            }

            // The request reads the user type and ticket back from LoginStore, so saveLoginInfo
            // must run before this.
            LoginActionParam param = new LoginActionParam(context, getSceneNum())
                    .setUsertype(LoginStore.getInstance().getUsertype());
            param.setTicket(LoginStore.getInstance().getTicket());

            LoginModel.getInstance(context).loginAction(param, new BaseRpcCallback<ActionResponse>(view, false) {
                @Override
                protected boolean checkBusinessResult(ActionResponse response) {
                    // On errno 0 the returned actions become the mapper's flow and the state
                    // machine restarts from them; any other errno only resets the title.
                    if (response.errno == 0) {
                        LoginStateMapper.setActions(response.actions);
                        resetState();
                    } else {
                        view.showTitle(-1);
                    }
                    // Both branches return true, unlike AuthCallback, whose default case returns
                    // false.
                    return true;
                }

                @Override
                public void onFailure(IOException e) {
                    // The base failure handling runs first, then the title is reset.
                    super.onFailure(e);
                    view.showTitle(-1);
                }
            });
        }
    }

    /**
     * 统一FSM处理
     */
    public void handleState(LoginState state) {
        // A null next state means no page is applied and only the title is reset.
        LoginState nextState = LoginStateMapper.getNextState(state);
        if (nextState != null) {
            // In the password-login scene, SET_PWD is replaced by PRE_SET_PWD; every other scene
            // applies the mapped state as given.
            if (messenger.getScene() == LoginScene.SCENE_PWD_LOGIN && LoginState.STATE_SET_PWD == nextState) {
                applyState(LoginState.STATE_PRE_SET_PWD);
            } else {
                applyState(nextState);
            }

            // applyState disabled the view; it is enabled again when moving on from a real state
            // or in the forget-password scene, so a reset from null in other scenes keeps it
            // disabled.
            if (state != null || messenger.getScene() == LoginScene.SCENE_FORGETPWD) {
                view.setEnabled(true);
            }
        } else {
            view.showTitle(-1);
        }
    }

    /**
     * 统一第三方响应的回调
     */
    public class AuthCallback extends LoginResponseCallback<AuthResponse> {

        /**
         * Kept with idToken so the role-selection branch can resend auth for the same provider and
         * token.
         */
        private ThirdPartLogin thirdPartyLogin;

        private String idToken;

        public AuthCallback(LoginViewDelegate view, String idToken, ThirdPartLogin loginEntity, BasePresenter listener) {
            // The id token and provider are stored here because the response handler needs them on
            // the 41011 and 58100 paths.
            super(view, listener, false);
            this.idToken = idToken;
            this.thirdPartyLogin = loginEntity;
        }

        @Override
        protected boolean checkBusinessResult(AuthResponse response) {
            // Timing is sent only for one-key logins after a start time was recorded; pre_state is
            // 1 when the response has no ticket and 0 when it has one.
            if ((authStartTime > 0) && thirdPartyLogin.isOneKey()) {
                //只统计一键登录的auth接口用时
                HashMap<String, Object> map = new HashMap<>();
                map.put("pre_state", TextUtils.isEmpty(response.ticket) ? 1 : 0);
                map.put("supplier", thirdPartyLogin.getChannel());

                long cost = System.currentTimeMillis() - authStartTime;
                map.put("cost", cost);
                LogUtil.log(logTag + " trackEvent passport_akey_token_el cost " + cost);
                OmegaTracker.getInstance().track("elapse", "passport_akey_token_el", map);
            }

            // The channel is stored both as the channel and as the auth channel on the messenger
            // for later steps.
            String channel = thirdPartyLogin != null ? thirdPartyLogin.getChannel() : "";
            LogUtil.log("AuthResponse channel:" + channel);
            LogUtil.log("AuthResponse channel is Onekey:" + thirdPartyLogin.isOneKey());
            messenger.setChannel(channel);
            messenger.setAuthChannel(channel);
            // The one-key rebinding scene is kept so its own flow continues; any other scene
            // becomes SCENE_THIRD_LOGIN.
            if (messenger.getScene() != LoginScene.SCENE_THIRD_ONE_BIND_LOGIN) {
                setScene(LoginScene.SCENE_THIRD_LOGIN);
            }

            new EventTracker("pub_login_recommendpage_result_sw")
                    .add("social", channel)
                    .add("errno", response.errno)
                    .send();

            // The one-key result-ok event counts both a direct success (0) and the code-login path
            // (55001).
            if (thirdPartyLogin.isOneKey() && (response.errno == 0 || response.errno == 55001)) {
                new EventTracker("pub_pas_one_click_login_resultok_sw")
                        .add("errno", response.errno)
                        .send();
            }
            switch (response.errno) {
                case 0:
                    /**
                     * 第三方token换oauth成功
                     */
                    if (!TextUtils.isEmpty(response.email)) {
                        messenger.setHideEmail(response.email);
                    }

                    // Email and credential are written only when they are non-empty, while cell
                    // and signup text are always written, even when null.
                    if (!TextUtils.isEmpty(response.credential)) {
                        messenger.setCredential(response.credential);
                    }
                    messenger.setCell(response.cell);
                    messenger.setSignupText(response.signupText);

                    messenger.setUserType(response.usertype);
                    LoginStore.getInstance().setUsertype(response.usertype);

                    new EventTracker("tone_p_x_login_user_enter")
                            .add("isNewDevice", LoginStore.getInstance().isNewDevice())
                            .send();
                    LoginStore.getInstance().setStatusData(response.getStatusData());

                    // The registration toast appears only for the alipay or oneKeyAli channels,
                    // with cross-business login enabled and a messenger user type of 1.
                    if ((thirdPartyLogin.getChannel().equals("alipay") || thirdPartyLogin.getChannel().equals("oneKeyAli"))
                            && LoginConfig.getEnableCrossBiz() && messenger.getUserType() == 1) {
                        loginView.hideKeyboard();
                        loginView.showSuccessToast(R.string.login_unify_register_success);
                        new EventTracker("pub_qj_login_success_toast_sw").send();
                    }
                    //登录成功之后的处理
                    onLoginSuccess(response);
                    break;
                case 41011:
                    /**
                     * 账户不存在，手机号是否绑定
                     */
                    view.hideKeyboard();
                    // Status data and the id token are saved so the binding page can finish the
                    // link for this provider.
                    messenger.setAuthInfo(response.getStatusData());
                    messenger.setIdtoken(idToken);
                    messenger.setSignupText(response.signupText);
                    LoginStore.getInstance().setUsertype(response.usertype);
                    // When the response asks for a mini bind and a one-key binder is registered, a
                    // temp marker is set and the one-key bind page opens; otherwise the
                    // phone-binding page opens.
                    if (response.mini_bind && OneKeyLoginHelper.getOneKeyBinder() != null) {
                        messenger.setTempData("one_key_bind_wechat");
                        applyState(LoginState.STATE_THIRD_ONE_KEY_BIND);
                        LogUtil.log("goto bind one key");
                    } else {
                        applyState(LoginState.STATE_BIND_THIRD_PHONE);
                    }
                    break;
                case 55001:
                    /**
                     * 账户存在，且没密码，直接跳转验证码登录
                     */
                    view.hideKeyboard();
                    messenger.setCell(response.cell);
                    messenger.setSignupText(response.signupText);
                    messenger.setUserType(response.usertype);
                    LoginStore.getInstance().setUsertype(response.usertype);
                    // The scene is switched before the state is applied, so the code page starts
                    // in SCENE_CODE_LOGIN.
                    setScene(LoginScene.SCENE_CODE_LOGIN);
                    applyState(LoginState.STATE_CODE);
                    break;
                case 55002:
                    // 提示错误后回到输入手机号页
                    view.hideKeyboard();
                    view.showError(response.error);
                    // The 2000 ms delay leaves the error on screen before returning to phone
                    // input.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyState(LoginState.STATE_INPUT_PHONE);
                        }
                    }, 2000);
                    break;

                case 58100:
                    // 58100-需要双重身份
                    view.hideKeyboard();
                    // The session id is saved so the auth request sent after the user picks a role
                    // refers to this same session.
                    messenger.setSessionId(response.sessionId);
                    final List<GateKeeperResponse.Role> roles = response.roles;
                    // With null or empty roles no dialog appears and the page stays where it is.
                    if (roles != null && !roles.isEmpty()) {
                        RoleSelector.showRoleDialog(view.getTitleBar(), RoleSelector.buildRoleNames(roles),
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Positions outside the role list are ignored, so no auth
                                        // is sent for them.
                                        if (position < roles.size()) {
                                            int role = roles.get(position).id;
                                            LoginStore.getInstance().setRole(role);
                                            LogUtil.log(logTag + " selectDoubleIdentity role:" + role);
                                            //traffic 统计
                                            if (role == 0) {
                                                new EventTracker("pub_login_double_role_taxi_ck", thirdPartyLogin).send();
                                            } else if (role == 2) {
                                                new EventTracker("pub_login_double_role_pf_ck", thirdPartyLogin).send();
                                            }

                                            // Auth is resent with the chosen role and saved
                                            // session id, and a new AuthCallback sends that
                                            // response through this same switch.
                                            AuthParam param = new AuthParam(context, getSceneNum())
                                                    .setAuthChannel(thirdPartyLogin.getChannel())
                                                    .setIdToken(idToken)
                                                    .setRole(role)
                                                    .setSessionId(messenger.getSessionId());
                                            LoginModel.getInstance(context).auth(param, new AuthCallback(loginView,
                                                    idToken, thirdPartyLogin, loginListener));
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new EventTracker("pub_login_double_role_cancel_ck", thirdPartyLogin).send();
                                    }
                                });
                        new EventTracker("pub_login_double_role_sw", thirdPartyLogin).send();
                    }
                    break;

                case 58101:
                    view.hideKeyboard();
                    // This errno shows its error in a dialog instead of inline.
                    view.showErrorDialog(response.error);
                    break;
                default:
                    if (thirdPartyLogin.isOneKey()) {
                        new EventTracker("pub_pas_one_click_login_resultwrg_sw").send();
                    }
                    view.hideKeyboard();
                    // Only this default case returns false, which leaves the response to
                    // LoginResponseCallback's own handling; every listed errno returns true.
                    return false;
            }
            return true;
        }

        @Override
        public void onFailure(IOException e) {
            // A failed auth request still reports one-key timing, with pre_state fixed at 1.
            if ((authStartTime > 0) && thirdPartyLogin.isOneKey()) {
                // 未获取成功token也上报
                HashMap<String, Object> map = new HashMap<>();
                map.put("pre_state", 1);
                map.put("supplier", thirdPartyLogin.getChannel());

                long cost = System.currentTimeMillis() - authStartTime;
                map.put("cost", cost);
                LogUtil.log(logTag + " trackEvent passport_akey_token_el cost " + cost);
                OmegaTracker.getInstance().track("elapse", "passport_akey_token_el", map);
            }

            // The base failure handling runs after the timing event is queued.
            super.onFailure(e);

        }

    }


    /**
     * Receives the provider's token result for one ThirdPartLogin, turns a token into an auth
     * request, and on failure picks the fallback page.
     */
    public class ThirdPartyTokenCallback implements ThirdPartyLoginListener {
        private ThirdPartLogin thirdPartyLogin;

        public ThirdPartyTokenCallback(ThirdPartLogin entity) {
            this.thirdPartyLogin = entity;
        }

        @Override
        public void onSuccess(String token, String state) {
            // The flag is restored before auth is sent, so another token request is allowed.
            authEnabled = true;
            LogUtil.log(logTag + "getThirdPartyToken() onSuccess");
            // The first auth attempt sends role -1 and no session id; only the 58100 path resends
            // with a real role and session.
            AuthParam param = new AuthParam(context, getSceneNum())
                    .setAuthChannel(thirdPartyLogin.getChannel())
                    .setIdToken(token)
                    .setRole(-1)
                    .setSessionId(null);

            // The policy list depends on whether the login is one-key and whether the activity
            // config type is TREATMENT.
            param.setPolicyNameList(PolicyParamsBuilder.INSTANCE.buildParams(thirdPartyLogin.isOneKey(), OneLoginActivity.getConfigType() == ConfigType.TREATMENT));
            LoginModel.getInstance(context).auth(param, new AuthCallback(view,
                    token, thirdPartyLogin, BasePresenter2.this));
        }

        @Override
        public void onFailure2(Exception e) {
            authEnabled = true;
            LogUtil.log(logTag + "getThirdPartyToken() onFailure :" + e.toString());

            // The UI work below is posted through UiThreadHandler so the view calls run there.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // In the half-screen one-key page, a toast appears and after 1000 ms the view
                    // moves to phone input with no source state; the failure is not recorded on
                    // this path.
                    if (view.getLoginState() == LoginState.STATE_ONE_KEY_HALF_SCREEN) {
                        view.showInfoToast(context.getString(R.string.login_unify_one_key_login_fail));
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginNavigator.navigate(null, LoginState.STATE_INPUT_PHONE, view);
                            }
                        }, 1000);
                        return;
                    }

                    // The failure is recorded before the checks below, which read getFailureCount.
                    OneKeyLoginHelper.recordFailure();
                    LogUtil.log(logTag + "getThirdPartyToken() onFailure :" + messenger.getScene().getSceneNum() + "  " + thirdPartyLogin.isOneKey());
                    // In the one-key rebinding scene an error toast appears, then after 2000 ms
                    // the phone-binding page opens instead of the general failure handling.
                    if (messenger != null && messenger.getScene() == LoginScene.SCENE_THIRD_ONE_BIND_LOGIN && thirdPartyLogin.isOneKey()) {
                        // 一键登录换绑--下一步
                        view.showErrorToast(R.string.login_unify_onekey_get_token_error);
                        new EventTracker("pub_authorized_login_oauth_fail_sw").send();
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyState(LoginState.STATE_BIND_THIRD_PHONE);
                            }
                        }, 2000);
                        return;
                    }

                    view.showInfoToast(context.getString(R.string.login_unify_login_fail));
                    // The other-way dialog appears only for an enabled one-key login whose failure
                    // count is above 2, e.g. a count of 3 shows it, while a count of 2 only shows
                    // the error toast.
                    if (thirdPartyLogin.isOneKey() && OneKeyLoginHelper.isEnabled() && OneKeyLoginHelper.getFailureCount() > 2) {
                        // token_from is 2 for the oneKeyCL channel and 1 for any other channel.
                        int tokenFrom = "oneKeyCL".equals(thirdPartyLogin.getChannel()) ? 2 : 1;
                        new EventTracker("pub_passport_app_login_other_sw").add("token_from", tokenFrom).send();
                        view.showDialog(context.getString(R.string.login_unify_login_authorize_failed),
                                context.getString(R.string.login_unify_login_with_other_way),
                                context.getString(R.string.login_unify_third_hint),
                                context.getString(R.string.login_unify_third_party_cancel_btn),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new EventTracker("pub_passport_app_login_other_next_ck").addMapped(
                                                "abtest", OneLoginActivity.getAbTestGroup(), "normal", "popuplogin").send();
                                        // Confirming moves to phone input; cancelling only sends
                                        // an event and leaves the page as it is.
                                        applyState(LoginState.STATE_INPUT_PHONE);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new EventTracker("pub_passport_app_login_other_cancel_ck").send();
                                    }
                                });
                    } else {
                        view.showErrorToast(R.string.login_unify_onekey_get_token_error);
                    }


                }


            });


        }

        @Override
        public void onTokenInfo(ThirdPartyLoginResult info) {
            // The start time is saved for every result, but elapsed time is reported here only
            // when the pre_state is 1.
            authStartTime = info.getStartTime();
            if (info.getPreState() == 1) {
                if ((authStartTime > 0) && thirdPartyLogin.isOneKey()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("pre_state", info.getPreState());
                    map.put("supplier", thirdPartyLogin.getChannel());

                    long cost = System.currentTimeMillis() - authStartTime;
                    map.put("cost", cost);
                    LogUtil.log(logTag + " trackEvent passport_akey_token_el cost " + cost);
                    OmegaTracker.getInstance().track("elapse", "passport_akey_token_el", map);
                }
            }
        }
    }

    // 获取第三方token，授权并登录
    protected void fetchThirdPartyToken(ThirdPartLogin entity, boolean isRollBack) {
        // A null entity returns at once, leaving authEnabled unchanged and sending no request.
        if (entity == null) {
            return;
        }

        // Cleared before the request; ThirdPartyTokenCallback's onSuccess and onFailure2 both set
        // it back.
        authEnabled = false;
        entity.requestToken(view.getTitleBar(), new BasePresenter2.ThirdPartyTokenCallback(entity));

    }

    /**
     * Lifecycle hooks do nothing here, so subclasses can override only what they need.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
