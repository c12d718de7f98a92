// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base.model;

public class ThirdPartyLoginResult {
    private final long startTime;
    private final int preState;

    public ThirdPartyLoginResult(long startTime, int preState) {
        this.startTime = startTime;
        this.preState = preState;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getPreState() {
        return preState;
    }
}
