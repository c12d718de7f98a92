/*
 * Reads remote configuration values from the single driving_recorder_user_wifi Apollo toggle,
 * returning the caller's default whenever the toggle is disabled.
 */
package com.didi.drivingrecorder.user.lib.utils;

import com.didichuxing.apollo.sdk.ApolloToggle;

/**
 * apollo工具类
 *
 */
public class ApolloUtil {

    /**
     * 获取Apollo的int配置，开关关闭时返回默认值
     */
    public static int getIntConfig(final String key, int def) {
        if (!ApolloToggle.getToggle("driving_recorder_user_wifi").isEnabled()){
            return def;
        }
        return ApolloToggle.getToggle("driving_recorder_user_wifi").getConfig().getValue(key, def);
    }

    /**
     * String counterpart of getIntConfig, with the same fallback to def when the toggle is off.
     */
    public static String getStringConfig(final String key, String def){
        if (!ApolloToggle.getToggle("driving_recorder_user_wifi").isEnabled()){
            return def;
        }
        return ApolloToggle.getToggle("driving_recorder_user_wifi").getConfig().getValue(key, def);
    }
 
}
