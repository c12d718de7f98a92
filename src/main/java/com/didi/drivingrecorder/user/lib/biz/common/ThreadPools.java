/*
 * Lazily creates and hands out shared executors. These are one fixed pool sized from the CPU count
 * and two separate single-thread executors. Each is built once, under the class lock, on its first
 * request. None is shut down here, so callers share the same executor for the life of the process.
 */
package com.didi.drivingrecorder.user.lib.biz.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {
    private static ExecutorService workerPool;
    private static ExecutorService reservedExecutor;
    private static ExecutorService singleExecutor;
    private static ExecutorService secondSingleExecutor;


    public static ExecutorService getWorkerPool() {
        if (workerPool == null) {
            synchronized (ThreadPools.class) {
                if (workerPool == null) {
                    // The pool size is computed once, when the pool is first created.
                    workerPool = Executors.newFixedThreadPool(computePoolSize(1), new PoolThreadFactory());
                }
            }
        }
        return workerPool;
    }

    public static ExecutorService getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory());
                }
            }
        }
        return singleExecutor;
    }


    /**
     * This is a distinct executor from getSingleExecutor. Tasks on each run one at a time in
     * submission order, but the two queues run in parallel with each other.
     */
    public static ExecutorService getSecondSingleExecutor() {
        if (secondSingleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (secondSingleExecutor == null) {
                    secondSingleExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory());
                }
            }
        }
        return secondSingleExecutor;
    }


    private static int computePoolSize(int minSize) {
        // The size is the core count minus 2, but never less than minSize. For example, 8 cores
        // give 6 threads, while 2 cores give 0, which is raised to 1.
        int poolSize = Runtime.getRuntime().availableProcessors() - 2;
        return Math.max(poolSize, minSize);
    }

    private static class PoolThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            // Every worker thread gets this same name.
            Thread thread = new Thread(runnable, "Driver Recorder Thread");
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    private static class SingleThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Driver Recorder Single ThreadPool's Thread");
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

}
