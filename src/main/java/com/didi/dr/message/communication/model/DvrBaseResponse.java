package com.didi.dr.message.communication.model;

import java.io.Serializable;

/**
 * Common part of the device's replies on the message channel: a code, 200 on success, and a
 * message.
 */
public class DvrBaseResponse implements Serializable {
    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
