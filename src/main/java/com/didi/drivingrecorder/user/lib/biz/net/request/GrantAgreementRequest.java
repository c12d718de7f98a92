package com.didi.drivingrecorder.user.lib.biz.net.request;

import com.didi.drivingrecorder.user.lib.biz.model.Agreement;
import java.io.Serializable;
import java.util.List;

public class GrantAgreementRequest implements Serializable {
    private String jsUid;
    private List<Agreement> agreementList;
    private int source;

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }

    public void setAgreementList(List<Agreement> agreementList) {
        this.agreementList = agreementList;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
