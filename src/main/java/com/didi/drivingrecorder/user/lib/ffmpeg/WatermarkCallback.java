package com.didi.drivingrecorder.user.lib.ffmpeg;

/**
 * Result of one FFmpegManager.addWatermark job.
 */
public interface WatermarkCallback {
    void onSuccess();

    void onFailure(String error);

    /** percent of the job done, 0..100 */
    void onProgress(int percent);
}
