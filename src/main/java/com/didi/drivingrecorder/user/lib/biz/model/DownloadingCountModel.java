/*
 * Serializable holder of three download counts, split into normal, mask and emergency. All start
 * at zero, and the plain getters and setters do no bounds or sign checks.
 */
package com.didi.drivingrecorder.user.lib.biz.model;

import java.io.Serializable;

public class DownloadingCountModel implements Serializable {

    private int normalCount;
    private int maskCount;
    private int emergencyCount;

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getMaskCount() {
        return maskCount;
    }

    public void setMaskCount(int maskCount) {
        this.maskCount = maskCount;
    }

    public int getEmergencyCount() {
        return emergencyCount;
    }

    public void setEmergencyCount(int emergencyCount) {
        this.emergencyCount = emergencyCount;
    }
}
