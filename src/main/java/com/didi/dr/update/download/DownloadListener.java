package com.didi.dr.update.download;

/**
 * Outcome of one update download: the saved file's path, or why it failed.
 */
public interface DownloadListener {
    void onSuccess(String path);

    void onFailure(String reason);
}
