package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.user.lib.ui.activity.main.IconBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dashcam bound to the user, as the device list returns it. online 1 means online; model "s" is the S model.
 */
public class Device implements Serializable {
    private String deviceId;
    private String plateNumber;
    private String model;
    private String appVer;
    private int online;
    private int cityId;
    private int role;
    private int frontVideoSwitch;
    private int backVideoSwitch;
    private boolean unbound;
    private boolean notInstalled;
    private boolean singleCamera;
    private boolean hasDMSCamera;
    private ArrayList<IconBean> functionList;
    private List<Integer> agreementIdCheckList;

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getModel() {
        return model;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getCityId() {
        return cityId;
    }

    public int getRole() {
        return role;
    }

    public int getFrontVideoSwitch() {
        return frontVideoSwitch;
    }

    public void setFrontVideoSwitch(int frontVideoSwitch) {
        this.frontVideoSwitch = frontVideoSwitch;
    }

    public int getBackVideoSwitch() {
        return backVideoSwitch;
    }

    public void setBackVideoSwitch(int backVideoSwitch) {
        this.backVideoSwitch = backVideoSwitch;
    }

    public boolean isUnbound() {
        return unbound;
    }

    public boolean isNotInstalled() {
        return notInstalled;
    }

    public boolean isSingleCamera() {
        return singleCamera;
    }

    public boolean getHasDMSCamera() {
        return hasDMSCamera;
    }

    public ArrayList<IconBean> getFunctionList() {
        return functionList;
    }

    public List<Integer> getAgreementIdCheckList() {
        return agreementIdCheckList;
    }

    public boolean isOnline() {
        return online == 1;
    }
}
