package com.didi.drivingrecorder.user.lib.biz.db.exception;

/**
 * A database query failed; the cause is the original exception.
 */
public class QueryException extends Exception {
    public QueryException(Throwable cause) {
        super(cause);
    }
}
