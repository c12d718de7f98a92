package com.didi.drivingrecorder.user.lib.ffmpeg;

import android.content.Context;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.libffmpeg.FFmpeg;
import com.didi.drivingrecorder.user.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

/**
 * Burns the app logo into downloaded videos with ffmpeg: the logo (asset "logo_jushi") is laid
 * over the bottom right corner of the source video and the result written to the destination.
 */
public class FFmpegManager {
    private static FFmpegManager instance;

    private FFmpeg ffmpeg;
    private File logo;

    public static synchronized FFmpegManager getInstance() {
        if (instance == null) {
            instance = new FFmpegManager();
        }
        return instance;
    }

    public void init(Context context) throws FFmpegNotSupportedException {
        logo = new File(context.getFilesDir(), "logo_jushi.png");
        if (!logo.exists()) {
            FileUtil.copyAssetToFile(context, "logo_jushi", logo);
        }
        ffmpeg = FFmpeg.getInstance(context);
        ffmpeg.loadBinary();
    }

    public void addWatermark(Context context, String src, String dst, WatermarkCallback callback) {
        String[] cmd = {"-y", "-i", src, "-i", logo.getAbsolutePath(),
                "-filter_complex", "overlay=main_w-overlay_w-10:main_h-overlay_h-10",
                "-codec:a", "copy", "-preset", "ultrafast", dst};
        try {
            ffmpeg.execute(cmd, new FFmpeg.ExecuteResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    callback.onProgress(100);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String message) {
                    AppLogger.error("FFmpegManager", "watermark failed: " + message);
                    callback.onFailure(message);
                }
            });
        } catch (Exception e) {
            callback.onFailure(e.toString());
        }
    }
}
