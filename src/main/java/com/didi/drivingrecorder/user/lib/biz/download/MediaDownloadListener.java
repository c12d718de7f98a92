/*
 * Callbacks that report a media download's progress, transfer success, failure, and completion
 * with saved file and Uri.
 */
package com.didi.drivingrecorder.user.lib.biz.download;

import android.net.Uri;

public interface MediaDownloadListener {
    void onProgress(int progress, int fileSize, String path);

    void onSuccess(String path);

    void onFailure(String path, long fileSize);

    void onComplete(String path, String filePath, long fileSize, Uri uri);
}
