package com.didi.drivingrecorder.user.lib.biz.model;

import java.io.Serializable;

/**
 * The device under self-check and the result of each step: hardware, inside camera, outside camera
 * and the help button. Handed from screen to screen in the "black_box_data" extra.
 */
public class BlackBoxData implements Serializable {
    private String deviceId;
    private String plateNumber;
    // 1: single camera, 2: otherwise
    private int deviceType;

    private boolean hardwareSuccess;
    private boolean cameraInsideSuccess;
    private boolean cameraOutsideSuccess;
    private boolean oneHelpSuccess;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHardwareSuccess(boolean hardwareSuccess) {
        this.hardwareSuccess = hardwareSuccess;
    }

    public void setCameraInsideSuccess(boolean cameraInsideSuccess) {
        this.cameraInsideSuccess = cameraInsideSuccess;
    }

    public void setCameraOutsideSuccess(boolean cameraOutsideSuccess) {
        this.cameraOutsideSuccess = cameraOutsideSuccess;
    }

    public void setOneHelpSuccess(boolean oneHelpSuccess) {
        this.oneHelpSuccess = oneHelpSuccess;
    }

    /** Hardware check passed. */
    public boolean isHardwareSuccess() {
        return hardwareSuccess;
    }

    /** Inside camera check passed. */
    public boolean isCameraInsideSuccess() {
        return cameraInsideSuccess;
    }

    /** Outside camera check passed. */
    public boolean isCameraOutsideSuccess() {
        return cameraOutsideSuccess;
    }

    /** Help button check passed. */
    public boolean isOneHelpSuccess() {
        return oneHelpSuccess;
    }

    public boolean getStepOneState() {
        return hardwareSuccess;
    }

    public boolean getStepTwoState() {
        return cameraInsideSuccess;
    }

    public boolean isStepOneDone() {
        return hardwareSuccess;
    }

    public boolean isStepTwoDone() {
        return cameraInsideSuccess;
    }

    public boolean isStepThreeDone() {
        return cameraOutsideSuccess;
    }

    /** Every step passed. */
    public boolean isDetectSuccess() {
        return hardwareSuccess && cameraInsideSuccess && cameraOutsideSuccess && oneHelpSuccess;
    }
}
