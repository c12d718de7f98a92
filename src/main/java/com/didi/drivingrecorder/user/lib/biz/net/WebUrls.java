/*
 * Builds web page addresses by joining a base, read from a system property with a built-in
 * default, to fixed page paths. buildUrl and both getters read the property on every call, while
 * the constant URLs are computed once at class initialization and keep that value even if the
 * property changes later.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

public class WebUrls {

    /**
     * Plain concatenation with no separator: the default base ends in a slash, so h5/x yields base
     * plus h5/x, and a leading slash would double it.
     */
    public static String buildUrl(String h5Path) {
        return getBaseUrl() + h5Path;
    }

    public static final String getBaseUrl() {
        // The setting dru.cloud.url points these bases at another cloud.
        return System.getProperty("dru.cloud.url", "https://iov.vendor.example/");
    }

    /**
     * Reads the same property as getBaseUrl, so when it is set both return the same host, with
     * gulfstream/confucius/ appended here.
     */
    public static String getGulfstreamUrl() {
        return System.getProperty("dru.cloud.url", "https://api.vendor-cars.example/") + "gulfstream/confucius/";
    }

    public final static String WITHDRAW_URL = getBaseUrl() + "h5/personalInfo.html#/withdraw" + "?offlineMaintain=1";
    public final static String DELETE_URL = getBaseUrl() + "h5/personalInfo.html#/delete";
    public final static String INVENTORY_URL = getBaseUrl() + "h5/personalInfo.html#/inventory/jushiRecorder?offlineMaintain=1";

    //安装介绍页
    public static final String INTRO_URL = getBaseUrl() + "h5/driver/jushi#/jushiRecorder/intro/install";
    public static final String UNSUBSCRIBE_URL = getBaseUrl() + "h5/personalInfo.html#/unsubscribe"+ "?offlineMaintain=1";

}
