// Stand-in for the maker's periodic task scheduler (not served): each registered task runs once a
// minute on a background thread; registering a name again replaces its task.
package com.didichuxing.scheduler.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PeriodicTaskScheduler {
    private static final PeriodicTaskScheduler instance = new PeriodicTaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "periodic-task");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, ScheduledFuture<?>> tasks = new HashMap<>();

    public static PeriodicTaskScheduler getInstance() {
        return instance;
    }

    public synchronized void register(String name, Runnable task) {
        ScheduledFuture<?> old = tasks.put(name, executor.scheduleWithFixedDelay(task, 1, 1, TimeUnit.MINUTES));
        if (old != null) {
            old.cancel(false);
        }
    }
}
