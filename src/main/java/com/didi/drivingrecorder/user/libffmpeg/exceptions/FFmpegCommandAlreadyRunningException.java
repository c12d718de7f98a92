package com.didi.drivingrecorder.user.libffmpeg.exceptions;

/**
 * Thrown when an FFmpeg command is started while another one is already running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    /**
     * The message is passed unchanged to Exception, so getMessage() returns it as given.
     */
    public FFmpegCommandAlreadyRunningException(String msg) {
        super(msg);
    }
}
