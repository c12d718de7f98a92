package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class CollisionListRequest implements Serializable {
    private String jsUid;
    private int pageNo;
    private int pageSize;

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
