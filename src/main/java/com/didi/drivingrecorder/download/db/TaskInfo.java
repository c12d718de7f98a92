/*
 * Holds one download in memory: the URL, file and progress values that TaskInfoDao stores in
 * task_info, plus runtime flags and the DownloadTask workers, which addThread and removeThread
 * change under the object's lock.
 */
package com.didi.drivingrecorder.download.db;

import com.didi.drivingrecorder.download.DownloadObserver;
import com.didi.drivingrecorder.download.listener.DownloadEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskInfo implements Comparable<TaskInfo> {
	public int state = 0;
	public int priority = 0;

	public File file;
	public int retryCount;

	public DownloadEventListener listener;
	public List<DownloadObserver> listeners;

	/**
	 * These three flags are volatile so that writes from one thread are seen by threads reading
	 * them without the lock.
	 */
	public volatile boolean finished;
	public boolean paused;
	public boolean cancelled;
	public volatile boolean failed;
	public volatile boolean running;
	public boolean resumable;

	public int currentBytes;
	public int totalBytes;

	public final List<DownloadTask> threads = new ArrayList<DownloadTask>();

	public synchronized void addThread(DownloadTask info) {
		threads.add(info);
	}

	public synchronized void removeThread(DownloadTask info) {
		threads.remove(info);
	}

	public String baseUrl;
	public String realUrl;
	public String filePath;
	public String fileName;
	public String mimeType;
	public String eTag;
	public String disposition;
	public String location;

	@Override
	public int compareTo(TaskInfo $o) {
		return comparePriority($o);
	}

	/**
	 * Sorts by ascending priority; for example priority 1 against 3 gives -1, so the lower value
	 * comes first.
	 */
	public int comparePriority(TaskInfo another) {
		return priority < another.priority ? -1 : priority == another.priority ? 0 : 1;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Tasks are equal when their base_url strings match, which is the same key the DAOs use
		// for rows.
		return baseUrl.equals(((TaskInfo) o).baseUrl);
	}
}
