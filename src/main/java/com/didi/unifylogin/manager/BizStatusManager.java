/*
 * Fires two background requests and stores their results in the LoginStore singleton: all business
 * statuses for the current ticket, and the nav id list. Both methods return before a response
 * arrives. On success with a non-null body the stored value is overwritten. Failures and null
 * bodies leave it as it was.
 */
package com.didi.unifylogin.manager;

import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.GetAllBizStatusParam;
import com.didi.unifylogin.base.net.pojo.request.NavIdListParam;
import com.didi.unifylogin.base.net.pojo.response.AllBizStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.NavIdListResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class BizStatusManager {


    public static void requestAllBizStatus(Context context) {
        GetAllBizStatusParam param = new GetAllBizStatusParam(context,
                LoginScene.SCENE_UNDEFINED.getSceneNum());
        // Carries the current ticket from LoginStore; the nav id request below sends none.
        param.setTicket(LoginStore.getInstance().getTicket());
        LoginModel.getNet(context).getAllBizStatus(param, new RpcService.Callback<AllBizStatusResponse>() {
            @Override
            public void onSuccess(AllBizStatusResponse response) {
                handleAllBizStatus(response);
            }

            // Failures are dropped without logging or retry, so the previously stored status
            // remains.
            @Override
            public void onFailure(IOException e) {

            }

            private void handleAllBizStatus(AllBizStatusResponse response) {
                if(response != null) {
                    LoginStore.getInstance().setAllBizStatus(response.getStatusData());
                }
            }
        });
    }


    public static void requestNavIdList(Context context) {

        NavIdListParam param = new NavIdListParam(context, LoginScene.SCENE_UNDEFINED.getSceneNum());
        LoginModel.getNet(context).getNavIdList(param, new RpcService.Callback<NavIdListResponse>() {
            @Override
            public void onSuccess(NavIdListResponse response) {
                handleNavIdList(response);
            }

            @Override
            public void onFailure(IOException e) {

            }

            private void handleNavIdList(NavIdListResponse response) {
                if(response != null) {
                    // Stores the response's mAppData field as it is.
                    LoginStore.getInstance().setNavIdList(response.mAppData);
                }
            }
        });
    }
}
