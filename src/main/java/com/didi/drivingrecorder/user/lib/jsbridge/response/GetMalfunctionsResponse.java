package com.didi.drivingrecorder.user.lib.jsbridge.response;

import java.util.List;

/**
 * Result of the hardware check: "success" unless a failure sets another status, the trouble list,
 * and whether the check timed out.
 */
public class GetMalfunctionsResponse {
    private String status = "success";
    private List<String> malfunctions;
    private boolean timeOut;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getMalfunctions() {
        return malfunctions;
    }

    public void setMalfunctions(List<String> malfunctions) {
        this.malfunctions = malfunctions;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }
}
