/*
 * Stand-in for the ffmpeg wrapper library (the ffmpeg binary and its Java wrapper), which can't be
 * had here. execute() takes an ffmpeg command line and writes its first input ("-i") through to
 * its output (the last argument) unchanged, on a background thread; the handler hears the result
 * on the main thread. No filter is applied.
 */
package com.didi.drivingrecorder.user.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.drivingrecorder.user.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.didi.drivingrecorder.user.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** The stand-in has no binary to unpack: every device counts as supported. */
    public void loadBinary() throws FFmpegNotSupportedException {
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    public synchronized void execute(String[] cmd, ExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        int in = Arrays.asList(cmd).indexOf("-i");
        if (in < 0 || in + 1 >= cmd.length - 1) {
            handler.onFailure("no input or output in " + Arrays.toString(cmd));
            return;
        }
        File input = new File(cmd[in + 1]);
        File output = new File(cmd[cmd.length - 1]);
        running = true;
        new Thread(() -> {
            String error = null;
            try {
                Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                error = e.toString();
            }
            String result = error;
            mainHandler.post(() -> {
                running = false;
                if (result == null) {
                    handler.onSuccess("written " + output);
                } else {
                    handler.onFailure(result);
                }
            });
        }, "ffmpeg").start();
    }

    /** What an ffmpeg command reports. */
    public interface ExecuteResponseHandler {
        void onSuccess(String message);

        void onFailure(String message);
    }
}
