/*
 * Response base that keeps its own code and msg and mirrors them into the parent's status and
 * message.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;

public class BaseResponse2 extends BaseResponse {
    private int code;
    private String msg;

    /**
     * Status starts at -1 and stays there until setCode runs.
     */
    public BaseResponse2() {
        // 默认设置为-1
        setStatus(-1);
    }

    /**
     * 设置code，与status值统一
     */
    public void setCode(int code) {
        this.code = code;
        // Only code 200 counts as success and maps to status 0; any other code is copied as it is.
        // For example, 200 gives status 0 and 404 gives status 404.
        if (isSuccess()) {
            setStatus(0);
        } else {
            setStatus(code);
        }
    }

    /**
     * 设置message，与父类的message值统一
     */
    public void setMsg(String msg) {
        this.msg = msg;
        setMessage(msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "BaseResponse2{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
