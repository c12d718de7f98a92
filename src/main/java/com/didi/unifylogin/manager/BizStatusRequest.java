/*
 * Contract for triggering a business status refresh from a Context.
 */
package com.didi.unifylogin.manager;

import android.content.Context;

/**
 * 请求业务状态
 */
public interface BizStatusRequest {
    public void requestBizStatus(Context context);
}
