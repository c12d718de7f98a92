/*
 * Picks the next strategy by whether the stored phone is new: new phones go to
 * OneKeyRecommendStrategy and others to CacheRecommendStrategy. doStrategy only logs and delegates
 * to doFallback, so both entry points produce the same choice.
 */
package com.didi.unifylogin.recommend;

import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LogUtil;

class NewUserRecommendStrategy extends RecommendStrategy {
    private boolean initialized = false;

    public NewUserRecommendStrategy(RecommendContext context) {
        super(context);
    }

    @Override
    void doStrategy() {
        LogUtil.log("NewUserRecommendStrategy isNewPhone:" + LoginStore.getInstance().isNewPhone());
        doFallback();
    }

    @Override
    void doFallback() {
        //新用户则推荐一键登录，否则推荐最后一次使用过的三方授权方式
        if (LoginStore.getInstance().isNewPhone()) {
            new OneKeyRecommendStrategy(context).doStrategy();
        } else {
            new CacheRecommendStrategy(context).doStrategy();
        }
    }
}
