package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;
import java.util.List;

public class AgreementListRequest implements Serializable {
    private String jsUid;
    private List<Integer> agreementIdList;
    private int source;
    /** Unset (not sent) asks for the listed agreements whatever their status; 0 only the ungranted. */
    private Integer status;
    private String plateNumber;

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }

    public void setAgreementIdList(List<Integer> agreementIdList) {
        this.agreementIdList = agreementIdList;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
