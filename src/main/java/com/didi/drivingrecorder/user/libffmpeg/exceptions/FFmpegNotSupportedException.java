package com.didi.drivingrecorder.user.libffmpeg.exceptions;

/**
 * Thrown when FFmpeg is not supported.
 */
public class FFmpegNotSupportedException extends Exception {
    /**
     * A checked exception, so callers must catch it or declare it; getMessage() returns the given
     * text.
     */
    public FFmpegNotSupportedException(String msg) {
        super(msg);
    }
}
