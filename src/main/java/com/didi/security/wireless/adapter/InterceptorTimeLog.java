/*
 * Collects timing figures for one API call and, when the call is sampled and slow enough, sends
 * them as one JSON message through OmegaSDK.trackEvent. create reads the ConfigStore entry under
 * "wsg_time_interceptor" and returns null unless sampling is allowed, the random draw passes and
 * the URL matches a keyword, so callers must handle null. A returned instance is filled through
 * its setters, and then report compares intercept_time with the configured threshold before
 * sending. Each instance owns its Data object, while the Gson serializer is shared by all
 * instances.
 */
package com.didi.security.wireless.adapter;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.adapter.apollo.WsgTimeInterceptorApolloConfig;
import com.didi.security.wireless.config.ConfigStore;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InterceptorTimeLog {
    /**
     * Shared by all loggers; Gson writes Data fields under their declared names.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Minimum intercept_time, in whatever unit callers pass to setInterceptTime; create copies it
     * from the config.
     */
    private long threshold = 0;
    private Data data = new Data();

    private InterceptorTimeLog() {

    }

    /**
     * Every failed gate returns null, and so does any throwable, so callers never get a partly
     * configured logger. SecurityWrapper.init must have set appContext first.
     */
    public static InterceptorTimeLog create(String api) {
        try {
            if (SecurityWrapper.appContext == null || TextUtils.isEmpty(api)) {
                return null;
            }
            ConfigStore.ConfigEntry configEntry = ConfigStore.getInstance(SecurityWrapper.appContext).get("wsg_time_interceptor");
            if (!(configEntry instanceof WsgTimeInterceptorApolloConfig)) {
                return null;
            }
            WsgTimeInterceptorApolloConfig config = (WsgTimeInterceptorApolloConfig) configEntry;
            if (config.configData == null) {
                return null;
            }
            //是否允许采样
            if (1 != config.configData.allow) {
                return null;
            }
            //采样率
            if (new Random().nextDouble() > config.configData.rate) {
                return null;
            }
            if (TextUtils.isEmpty(config.configData.api_keyword)) {
                return null;
            }
            // Matching runs on the URL without its scheme and query, so a keyword can name a path
            // segment as well as a host.
            String host = extractHost(api);
            //api关键字
            final String[] arr = splitKeywords(config.configData.api_keyword, ",");
            if (!matchesKeyword(arr, host)) {
                return null;
            }
            InterceptorTimeLog logger = new InterceptorTimeLog();
            if (logger.data != null) {
                logger.data.api = host;
            }
            logger.threshold = config.configData.intercept_time_threshold;
            return logger;
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * 根据关键字匹配字符串
     */
    private static boolean matchesKeyword(String[] keywords, String str) {
        if (keywords != null) {
            for (String kw : keywords) {
                if ("*".equals(kw)) {
                    return true;
                }
                // An empty keyword, as "a,,b" gives after trimming, is contained in every string,
                // so it matches any host.
                if (str.contains(kw)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从网络请求URL中去掉协议头和查询参数
     */
    private static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int startIndex = url.indexOf("://");
        if (startIndex < 0) {
            startIndex = 0;
        } else {
            startIndex += 3;
        }
        int endIndex = url.indexOf('?', startIndex);
        if (endIndex < 0) {
            endIndex = url.length();
        }
        return url.substring(startIndex, endIndex);
    }

    private static String[] splitKeywords(String string, String separator) {
        if (TextUtils.isEmpty(string)) {
            return new String[0];
        } else {
            // split drops trailing empty strings, so "a,b," yields just two keywords.
            String[] result = string.split(separator);
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    result[i] = result[i].trim();
                }
            }
            return result;
        }
    }

    /**
     * Sends nothing when intercept_time is below threshold: with a threshold of 300, a time of 250
     * is dropped and 300 is sent. Any failure while sending is swallowed.
     */
    public void report() {
        if (data == null) {
            return;
        }
        if (data.intercept_time < threshold) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("rid", SecurityLib.getRid());
            params.put("sdkversion", "5.50.1");
            params.put("flavor", "china");
            // The whole Data object, including the nested sign_detail, becomes one JSON string
            // under "message".
            params.put("message", gson.toJson(data));
            OmegaSDK.trackEvent("tech_wsg_time_interceptor", params);
        } catch (Throwable ignored) {

        }
    }

    public void setInterceptTime(long interceptTime) {
        if (data != null) {
            data.intercept_time = interceptTime;
        }
    }

    public void setSignTime(long signTime) {
        if (data != null) {
            data.sign_time = signTime;
        }
    }

    public void setBodyByteTime(long bodyByteTime) {
        // The sign_detail setters fill the nested object that is serialized as "sign_detail".
        if (data != null && data.sign_detail != null) {
            data.sign_detail.getBodyByte = bodyByteTime;
        }
    }

    public void setPrepareSignTime(long prepareSignTime) {
        if (data != null && data.sign_detail != null) {
            data.sign_detail.prepareSign = prepareSignTime;
        }
    }

    public void setDoSignTime(long doSignTime) {
        if (data != null && data.sign_detail != null) {
            data.sign_detail.doSign = doSignTime;
        }
    }

    public void setRequestBodyLen(int len) {
        if (data != null && data.sign_detail != null) {
            data.sign_detail.request_body_len = len;
        }
    }

    public void setWsgenvTime(long wsgenvTime) {
        if (data != null) {
            data.wsgenv_time = wsgenvTime;
        }
    }

    public void setCollectWsgenv(int collect_wsgenv) {
        if (data != null) {
            data.is_collect_wsgenv = collect_wsgenv;
        }
    }

    public void setDowngradeWsgenv(int downgrade_wsgenv) {
        if (data != null) {
            data.is_downgrade_wsgenv = downgrade_wsgenv;
        }
    }

    @Keep
    public static class Data {
        private String api;
        private long intercept_time;
        private int is_collect_wsgenv;
        private int is_downgrade_wsgenv;
        private long sign_time;
        private long wsgenv_time;
        /**
         * Created eagerly so the sign_detail setters always have a target.
         */
        private SignDetail sign_detail = new SignDetail();
    }

    @Keep
    public static class SignDetail {
        private long doSign;
        private long getBodyByte;
        private long prepareSign;
        private int request_body_len;
    }
}
