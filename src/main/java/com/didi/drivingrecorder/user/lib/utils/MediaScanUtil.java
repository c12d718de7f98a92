package com.didi.drivingrecorder.user.lib.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanUtil {
    /** Asks the media scanner to index file, so galleries see it. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
