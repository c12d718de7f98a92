// Stand-in for the maker's upgrade SDK (not served): the answer to "is an update due" (whether,
// and how long until the next check).
package com.didichuxing.upgrade.model;

public class UpdateResponse {
    private int errNo;
    private String errMsg;
    private boolean update;
    private int interval;

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "UpdateResponse{errNo=" + errNo + ", errMsg='" + errMsg + "', update=" + update
                + ", interval=" + interval + '}';
    }
}
