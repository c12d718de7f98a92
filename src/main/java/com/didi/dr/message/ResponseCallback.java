package com.didi.dr.message;

public interface ResponseCallback<T> {
    void onResponse(long id, T data);

    /**
     * MessageManager passes 9001 on timeout, 9002 when the body cannot be parsed, and 9003 from
     * onSendFailed.
     */
    void onError(long id, int errCode);
}
