/*
 * Checked exception that carries an integer error code, set once in the constructor and read
 * through getErrorCode, alongside the usual message; the static fields name the code values.
 */
package com.didi.security.wireless;

public class DAQException extends Exception {
    private int ecode;
    private static final long serialVersionUID = 3466003883368143973L;

    public static int errorCode0 = 0,
            errorCode101 = 101,
            errorCode195 = 195,
            errorCode196 = 196,
            errorCode197 = 197,
            errorCode198 = 198;

    public DAQException(int code, String msg) {
        super(msg);
        ecode = code;
    }

    public int getErrorCode() {
        return ecode;
    }
}
