/*
 * Checked exception for channel failures, optionally carrying a message.
 */
package com.didi.dr.connection.exception;

public class ChannelException extends Exception {
    public ChannelException() {
        super();
    }

    public ChannelException(String message) {
        super(message);
    }
}
