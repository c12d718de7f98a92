package com.didi.drivingrecorder.user.lib.biz.model;

import java.util.Objects;

/**
 * One device hotspot: the device's serial number, the SSID and password the cloud gave for it,
 * the cloud's command id and how long the password request took. Equal when sn, SSID and password
 * are equal.
 */
public class HotsPotInfo {
    private String sn;
    private String ssid;
    private String pwd;
    private String commandId;
    private long pwdRequestDelay;

    public HotsPotInfo(String sn, String ssid, String pwd) {
        this.sn = sn;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public String getSn() {
        return sn;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public long getPwdRequestDelay() {
        return pwdRequestDelay;
    }

    public void setPwdRequestDelay(long pwdRequestDelay) {
        this.pwdRequestDelay = pwdRequestDelay;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HotsPotInfo)) {
            return false;
        }
        HotsPotInfo other = (HotsPotInfo) o;
        return Objects.equals(sn, other.sn) && Objects.equals(ssid, other.ssid) && Objects.equals(pwd, other.pwd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sn, ssid, pwd);
    }
}
