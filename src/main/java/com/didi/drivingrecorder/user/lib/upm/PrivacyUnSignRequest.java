package com.didi.drivingrecorder.user.lib.upm;

import java.io.Serializable;

public class PrivacyUnSignRequest implements Serializable {
    private String token;
    private int appid;
    private int doc_id;
    private String appVersion;
    private String lang;
    private String caller;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setDoc_id(int doc_id) {
        this.doc_id = doc_id;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }
}
