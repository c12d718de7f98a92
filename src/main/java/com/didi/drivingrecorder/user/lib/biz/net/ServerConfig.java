package com.didi.drivingrecorder.user.lib.biz.net;

/**
 * 服务器地址配置
 */
public class ServerConfig {

    private static String baseUrl;

    public static String getBaseUrl() {
        if (baseUrl == null) {
            resetHost();
        }
        return baseUrl;
    }

    /**
     * Only the host varies; port 8999 and the trailing slash are fixed.
     */
    public static void setHost(String host) {
        baseUrl = "http://" + host + ":8999/";
    }

    public static void resetHost() {
        // The setting dru.dashcam.host points the dashcam at another host.
        setHost(System.getProperty("dru.dashcam.host", "192.168.43.1"));
    }

    public static String getMediaUrl(String path){
        return getBaseUrl() + "file/media?path=" + path;
    }

    /**
     * This undoes getMediaUrl only while the host is unchanged; null stays null.
     */
    public static String toMediaPath(String s) {
        if (s != null)
            return s.replace(getBaseUrl() + "file/media?path=", "");
        return s;
    }

    public static String getIovUrl(){
        // The setting dru.cloud.url points the cloud at another base.
        return System.getProperty("dru.cloud.url", "https://api.recorder.example/");
    }


}
