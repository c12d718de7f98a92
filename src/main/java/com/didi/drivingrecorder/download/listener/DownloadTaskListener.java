package com.didi.drivingrecorder.download.listener;

import com.didi.drivingrecorder.download.db.DownloadTask;

import java.io.File;
import java.io.FileDescriptor;

/**
 * 文件下载任务监听器
 *
 * 已经创建的下载任务，需要通过这个监听器回调通知状态和信息
 */
public interface DownloadTaskListener {

    /**
     * 开始下载
     */
    void onTaskStarted(DownloadTask downloadTask);

    /**
     * 下载完成
     */
    void onTaskCompleted(DownloadTask downloadTask, File file);


    /**
     * 下载失败
     */
    void onTaskFailed(DownloadTask downloadTask, String error);


    /**
     * 下载暂停
     */
    void onTaskPaused(DownloadTask downloadTask);

    /**
     * 下载取消
     */
    void onTaskCancelled(DownloadTask downloadTask);


    /**
     * 上报文件fd创建完成
     */
    void onFileDescriptorReady(int downloader, FileDescriptor fileDescriptor, DownloadTask downloadTask);
}
