/*
 * Calls recommend(3) when a one-key login object exists, is available and supports this phone;
 * otherwise it passes control to the cache strategy.
 */
package com.didi.unifylogin.recommend

import com.didi.thirdpartylogin.base.OneKeyLoginManager

/**
 * 一键登录推荐策略
 */
class OneKeyStrategy(private val helper: RecommendContext) : RecommendStrategy(helper) {
    public override fun doStrategy() {
        val mOneKeyLogin = OneKeyLoginManager.getOneKeyLogin()
        // All three checks must pass, and a null manager result falls back.
        if (mOneKeyLogin != null && mOneKeyLogin.isAvailable && mOneKeyLogin.isPhoneSupported) {
            recommend(3)
        } else {
            doFallback()
        }
    }

    override fun doFallback() {
        CacheRecommendStrategy(helper).doStrategy()
    }
}
