package com.didi.drivingrecorder.download;

import com.didi.drivingrecorder.download.listener.DownloadTaskListener;

/**
 * An observer of a download task (TaskInfo.listeners).
 */
public interface DownloadObserver extends DownloadTaskListener {
}
