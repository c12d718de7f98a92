package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class FileNewRequest implements Serializable {
    private int fileType;

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
