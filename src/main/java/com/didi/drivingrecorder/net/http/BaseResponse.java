package com.didi.drivingrecorder.net.http;

import java.io.Serializable;

/**
 * Base of the replies: status 0 means success; BaseResponse2 keeps it in step with its code.
 */
public class BaseResponse implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
