/*
 * Answers login-state questions by reading the LoginStore singleton on every call and keeps no
 * state of its own. A user counts as logged in only when the stored token is non-empty and the uid
 * is above zero. getSessionToken and isBizLogin apply that test, while the plain getters return
 * stored values without it.
 */
package com.didi.unifylogin.core;

import android.text.TextUtils;

import com.didi.unifylogin.base.net.pojo.response.AllBizStatusData;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LogUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 状态查询相关
 */
@ServiceProvider(LoginStoreApi.class)
public class LoginStoreApiImpl implements LoginStoreApi {

    private static final String TAG = "LoginStoreApi";

    @Override
    public boolean isLoggedIn() {
        boolean loginState = false;
        // Both conditions must hold: a token with uid 0, or a positive uid with an empty token,
        // counts as logged out.
        if (!TextUtils.isEmpty(LoginStore.getInstance().getToken()) && LoginStore.getInstance().getUid() > 0) {
            loginState = true;
        }
        LogUtil.logWithTag(TAG, "cur login sate is :" + loginState);
        return loginState;
    }

    @Override
    public String getSessionToken() {
        // Returns null when logged out, even if a session token is still stored.
        return isLoggedIn() ? LoginStore.getInstance().getSessionToken() : null;
    }

    @Override
    public String getToken() {
        return LoginStore.getInstance().getToken();
    }

    @Override
    public String getUid() {
        return String.valueOf(LoginStore.getInstance().getUid());
    }

    @Override
    public long getUserId() {
        return LoginStore.getInstance().getUid();
    }

    @Override
    public String getPhone() {
        return LoginStore.getInstance().getCell();
    }

    @Override
    public int getRole() {
        return LoginStore.getInstance().getRole();
    }

    @Override
    public boolean isVerifiedAccount(){
        // Only a verify state of exactly 1 counts as verified.
        return LoginStore.getInstance().getVerifyState() == 1;
    }

    @Override
    public int getSessionType() {
        return LoginStore.getInstance().getSessionType();
    }

    @Override
    public boolean isBizLogin(int bizId) {
        if (TextUtils.isEmpty(LoginStore.getInstance().getToken())) {
            LogUtil.log("isBizLogin:"+ bizId + ",no login");
            return false;
        }
        if (LoginStore.getInstance().getUid() <= 0) {
            LogUtil.log("isBizLogin:"+ bizId + ",no login");
            return false;
        }

        // -1 is a wildcard: any logged-in user passes without a per-biz lookup.
        if (bizId == -1) {
            LogUtil.log("isBizLogin:"+ bizId + "login");
            return true;
        }

        AllBizStatusData.BizInfo bizInfo = LoginStore.getInstance().getBizInfo(bizId);

        if (bizInfo != null) {
            LogUtil.log("isBizLogin bizId:" + bizInfo.getBizId() + ",bizInfo:" + bizInfo.getBizStatus());
        } else {
            LogUtil.log("isBizLogin bizId:" + bizId + ",bizInfo is null");
        }
        // A missing biz record counts as available. For example, a logged-in user asking about a
        // biz with no cached info gets true, and only a record whose isBizAvailable is false
        // yields false.
        return bizInfo == null || bizInfo.isBizAvailable();
    }

}
