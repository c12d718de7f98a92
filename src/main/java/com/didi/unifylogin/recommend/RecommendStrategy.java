package com.didi.unifylogin.recommend;

import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.view.BaseActivity;

import java.util.Map;

/**
 * Base step of the recommendation chain. Each strategy either recommends a type itself or passes
 * control onward through doFallback.
 */
public abstract class RecommendStrategy {
    RecommendContext.RecommendCallback callback;
    RecommendContext context;
    BaseActivity view;

    public RecommendStrategy(RecommendContext context) {
        this.context = context;
        this.callback = context.callback;
        this.view = context.view;
    }

    abstract void doStrategy();
    abstract void doFallback();
    public void recommend(final int type){
        recommend(type, null);
    }

    /**
     * Delivery is posted through UiThreadHandler rather than run inline. With a null callback nothing
     * is delivered. params may be null.
     */
    public void recommend(final int type, final Map<String,Object> params){
        if(callback!= null){
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.recommend(type, params);
                }
            });
        }
    }
}
