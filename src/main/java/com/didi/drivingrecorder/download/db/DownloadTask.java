package com.didi.drivingrecorder.download.db;

/**
 * One part of a download, a row of thread_info: the bytes start..end of the file at baseUrl.
 */
public class DownloadTask {
    public String id;
    public String baseUrl;
    public int start;
    public int end;
}
