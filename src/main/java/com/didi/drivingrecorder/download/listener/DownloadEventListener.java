/*
 * Contract for reporting download events: status changes with previous and current values, errors,
 * details, saved files, received URLs, segment progress, retries, redirects and messages.
 */
package com.didi.drivingrecorder.download.listener;

import java.io.File;

public interface DownloadEventListener {
    void onStatusChanged(int previous, int current, String msg);

    void onErrorReported(int error, String msg);

    void onDetailReported(int code, String type, String info);

    void onFileSaved(File file, String path);

    void onUrlReceived(String url);

    void onSegmentProgress(String url, String path, int receivedSize);

    void onRetrying(String msg);

    void onRedirected(String newUrl);

    void onMessage(String msg);
}
