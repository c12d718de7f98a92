package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.didi.unifylogin.country.CountryManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What every passport request carries: the scene, the platform, the app version and the country
 * of the phone number.
 */
public class BaseParam implements Serializable {
    private int scene;
    private String os = "android";
    private String appversion = SystemUtil.getVersionName();
    private int country_id;

    public BaseParam(Context context, int scene) {
        this.scene = scene;
        this.country_id = CountryManager.getInstance().getCountry().country_id;
    }

    /**
     * The common fields as text, for the query of a web page.
     */
    public Map<String, String> getBaseMap() {
        Map<String, String> map = new HashMap<>();
        map.put("scene", String.valueOf(scene));
        map.put("os", os);
        map.put("appversion", appversion);
        map.put("country_id", String.valueOf(country_id));
        return map;
    }
}
