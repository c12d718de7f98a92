/*
 * Holds the callback and activity that every recommendation strategy reads, and start launches the
 * strategy chain.
 */
package com.didi.unifylogin.recommend;

import com.didi.unifylogin.base.view.BaseActivity;

import java.util.Map;

public class RecommendContext {
    public RecommendContext.RecommendCallback callback;
    public BaseActivity view;

    public interface RecommendCallback {
        void recommend(int type, Map<String, Object> params);
    }

    public RecommendContext(BaseActivity context, RecommendContext.RecommendCallback callback) {
        this.callback = callback;
        this.view = context;
    }

    /**
     * The chain begins with LoginTypeStrategy, which receives this context and passes it on to
     * each later strategy.
     */
    public void start() {
        new LoginTypeStrategy(this).doStrategy();
    }
}
