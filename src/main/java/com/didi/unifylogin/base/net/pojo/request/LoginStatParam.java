/*
 * Statistics payload with an OS tag, app id, stat type, stat data map, app version and an id from
 * getOmegaId(). Defaults are filled at construction, and callers then set the type and data.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.didi.unifylogin.base.net.AppInfoProvider;
import com.didi.unifylogin.core.LoginConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginStatParam implements Serializable {
    protected String os = "android";
    protected int appid = -1;
    protected String stat_type;
    protected Map<String, Object> stat_data = new HashMap<>();
    protected String app_version = SystemUtil.getVersionName();
    protected String oid;
    {
        AppInfoProvider appInfo = LoginConfig.getAppInfo();
        if (appInfo != null) {
            appid = appInfo.getPlatform();
        }
        String omegaId = OmegaSDK.getOmegaId();
        if (TextUtils.isEmpty(omegaId)) {
            oid = "";
        } else {
            oid = omegaId;
        }
    }

    public void setStat_type(String stat_type) {
        this.stat_type = stat_type;
    }

    public void setStat_data(Map<String, Object> stat_data) {
        this.stat_data = stat_data;
    }
}
