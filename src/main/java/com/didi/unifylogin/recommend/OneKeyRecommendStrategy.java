/*
 * Recommends one-key login (type 1) when the one-key SDK has, or soon obtains, a phone number, and
 * type 0 otherwise. A missing or unavailable SDK falls back to type 0. A number that is already
 * present gives an immediate answer. While a fetch is in progress outside debug mode, a 1500 ms
 * Timer races the SDK's onFinish callback: the timer recommends 0 and sets timedOut, and onFinish
 * acts only if timedOut is still false. In every path type 1 is withheld when login types are
 * restricted and "onekey" is not allowed.
 */
package com.didi.unifylogin.recommend;

import android.text.TextUtils;

import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.thirdpartylogin.base.onekey.RequestOneKeyScene;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

//如果一键登录获取到了手机号，就推荐之
class OneKeyRecommendStrategy extends RecommendStrategy {
    /**
     * Set by the timer thread and read in onFinish, so a result that arrives after the timeout is
     * ignored.
     */
    private boolean timedOut = false;

    public OneKeyRecommendStrategy(RecommendContext context) {
        super(context);
    }

    @Override
    void doStrategy() {
        LogUtil.log("OneKeyRecommendStrategy doStrategy");
        final OneKeyLogin oneKeyLogin = OneKeyLoginManager.getOneKeyLogin();
        if (oneKeyLogin != null && oneKeyLogin.isAvailable()) {
            OneKeyPhoneModel phoneModel = oneKeyLogin.getPhoneModel();
            if (phoneModel != null && !TextUtils.isEmpty(phoneModel.getmPhoneNumber())) {
                LogUtil.log("OneKeyRecommendStrategy->has pre phone");
                if (LoginStore.getInstance().isLoginTypeLimited() && !LoginStore.getInstance().getAllowedLoginTypes().contains("onekey")) {
                    recommend(0);
                } else {
                    //推荐一键登录
                    recommend(1);
                }
            } else if (!LoginConfig.getEnableDebug() && oneKeyLogin.isGettingPhone()) {
                //获取手机号码中
                LogUtil.log("OneKeyRecommendStrategy->isGettingPhone");
                // Runs on the Timer's background thread; recommend then posts delivery to the UI
                // thread, so the callback itself still runs there.
                final TimerTask timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.log("OneKeyRecommendStrategy->getting phone timeout");
                        recommend(0);
                                new EventTracker("pub_passport_strategy_getting_phone_timeout_bt").send();
                                timedOut = true;
                    }
                };
                final Timer timer = new Timer();
                // For example, if the number arrives at 800 ms, onFinish cancels this task and
                // recommends by hasPhone; if it arrives at 2000 ms, type 0 was already sent at
                // 1500 ms and onFinish does nothing.
                timer.schedule(timeoutTask, 1500L);
                // onFailure and onSuccess are left empty because the outcome is decided in
                // onFinish alone, by asking hasPhone.
                oneKeyLogin.requestPhone(new OneKeyCallback() {
                    @Override
                    public void onFailure(String code) {

                    }

                    @Override
                    public RequestOneKeyScene getScene() {
                        return RequestOneKeyScene.SCENE_ONE_KEY_INIT;
                    }

                    @Override
                    public void onSuccess(OneKeyPhoneModel info) {

                    }

                    @Override
                    public void onFinish() {
                        if (!timedOut) {
                            // Cancelling stops the pending timeout and ends the Timer's thread, so
                            // only this callback recommends.
                            timer.cancel();
                            boolean isGettingPhone = oneKeyLogin.hasPhone();
                            new EventTracker("pub_passport_strategy_getting_phone_finish_bt").add("status",
                                    isGettingPhone).send();
                            LogUtil.log("isGettingPhone " + isGettingPhone);
                            if (isGettingPhone) {
                                if (LoginStore.getInstance().isLoginTypeLimited() && !LoginStore.getInstance().getAllowedLoginTypes().contains("onekey")) {
                                    recommend(0);
                                } else {
                                    //推荐一键登录
                                    recommend(1);
                                    new EventTracker("pub_passport_strategy_getting_phone_onekey_en").send();
                                }
                            } else {
                                recommend(0);
                            }
                            // release runs only on this non-timed-out path; when the timeout wins,
                            // this block is skipped.
                            oneKeyLogin.release();
                        }
                    }
                });
            } else {
                // Covers debug mode and the case where the SDK is neither holding a number nor
                // fetching one; no wait is attempted.
                recommend(0);
            }
        } else {
            LogUtil.log("OneKeyRecommendStrategy->oneKeyLogin is null");
            doFallback();
        }
    }

    @Override
    void doFallback() {
        recommend(0);
    }
}
