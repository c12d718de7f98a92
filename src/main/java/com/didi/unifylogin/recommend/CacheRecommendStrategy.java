/*
 * Recommends the third-party channel the user last logged in with, if it is still offered. It
 * reads the stored channel and takes the first registered third-party login whose channel matches
 * and that is visible and enabled. If that channel passes the allowed-types check, type 2 is
 * recommended; otherwise doFallback runs. Under the TREATMENT config the fallback sends type 0
 * straight away; under any other config it hands off to OneKeyRecommendStrategy.
 */
package com.didi.unifylogin.recommend;

import android.text.TextUtils;

import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LogUtil;

//如果有最后一次的的三方授权方式，就推荐之
class CacheRecommendStrategy extends RecommendStrategy {
    public CacheRecommendStrategy(RecommendContext context) {
        super(context);
    }

    @Override
    void doStrategy() {
        String lastThirdLoginChannel = LoginStore.getInstance().getLastThirdLoginChannel();
        LogUtil.log("CacheRecommendStrategydoStrategy ");
        if (!TextUtils.isEmpty(lastThirdLoginChannel) && OneKeyLoginManager.getThirdPartLogins() != null) {
            LogUtil.log("CacheRecommendStrategydoStrategy lastThirdLoginChannel is NoEmpty");
            for (ThirdPartLogin thirdPartLogin : OneKeyLoginManager.getThirdPartLogins()) {
                if (thirdPartLogin.getChannel().equals(lastThirdLoginChannel) && !thirdPartLogin.isHidden() && thirdPartLogin.isEnabled()) {
                    // A match is not recommended when login types are restricted and this channel
                    // is missing from the allowed list; the fallback path decides instead.
                    if (LoginStore.getInstance().isLoginTypeLimited() && !LoginStore.getInstance().getAllowedLoginTypes().contains(thirdPartLogin.getChannel())) {
                        doFallback();
                    } else {
                        //推荐上次使用的三方登录
                        LogUtil.log("CacheRecommendStrategydoStrategy third part");
                        recommend(2);
                    }
                    // The first matching channel ends the scan whichever branch ran, so exactly
                    // one of recommend or doFallback fires per call.
                    return;
                }
            }
        }
        // Reached when no channel is stored, no third-party list exists, or no entry matches.
        doFallback();
    }

    @Override
    void doFallback() {
        if (OneLoginActivity.getConfigType() == ConfigType.TREATMENT) {
            recommend(0);
        } else {
            new OneKeyRecommendStrategy(context).doStrategy();
        }
    }
}
