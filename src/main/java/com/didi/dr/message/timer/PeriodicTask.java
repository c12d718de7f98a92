/*
 * Tracks running state so that start reaches onStart once until stop is called; stop calls onStop
 * even when not running.
 */
package com.didi.dr.message.timer;

/**
 * 周期性任务
 */

public abstract class PeriodicTask {

    private boolean running;

    public final void start() {
        if (running) {
            return;
        }

        running = true;
        onStart();
    }

    public final void stop() {
        running = false;
        onStop();
    }

    protected abstract void onStart();

    protected abstract void onStop();

}
