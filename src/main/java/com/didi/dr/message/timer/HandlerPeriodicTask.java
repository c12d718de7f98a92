/*
 * Calls the listener on the Android main thread every five seconds between start and stop, by
 * reposting one Runnable to a main-looper Handler after each run.
 */
package com.didi.dr.message.timer;

import android.os.Handler;
import android.os.Looper;

public class HandlerPeriodicTask extends PeriodicTask {

    private final int intervalMs = 5 * 1000;

    private Handler handler;
    private Runnable tick;
    private TickListener listener;

    public HandlerPeriodicTask() {
        handler = new Handler(Looper.getMainLooper());
        // Each run notifies first and then reschedules itself, so the first tick fires at once and
        // later ones about 5000 ms apart.
        tick = new Runnable() {
            @Override
            public void run() {
                notifyListener();
                handler.postDelayed(tick, intervalMs);
            }
        };
    }

    @Override
    protected void onStart() {
        // Clearing pending posts first keeps a single repost chain alive.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onStop() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    private void notifyListener() {
        // With no listener set, ticks keep being scheduled but do nothing.
        if (listener != null) {
            listener.tick();
        }
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }
}
