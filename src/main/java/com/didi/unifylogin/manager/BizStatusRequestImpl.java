/*
 * Refreshes business state. All statuses are requested only when the store reports a logged-in
 * user, and the nav id list is requested every time.
 */
package com.didi.unifylogin.manager;

import android.content.Context;

import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.utils.LogUtil;

public class BizStatusRequestImpl implements BizStatusRequest {
    @Override
    public void requestBizStatus(Context context) {

        LogUtil.log("requestBizStatus");

        if(ServiceRegistry.getStoreApi().isLoggedIn()) {
            LogUtil.log("requestBizStatus all status");

            BizStatusManager.requestAllBizStatus(context);
        }

        BizStatusManager.requestNavIdList(context);
    }
}
