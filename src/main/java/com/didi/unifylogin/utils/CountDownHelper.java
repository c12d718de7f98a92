/*
 * Wraps an Android CountDownTimer and forwards each tick and the finish to a TickListener held
 * only through a weak reference, so the timer does not keep the listener reachable.
 */
package com.didi.unifylogin.utils;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public class CountDownHelper extends CountDownTimer {

    WeakReference<TickListener> listenerRef;

    public interface TickListener {
        void onCountDownTick(long millisUntilFinished);

        void onCountDownFinish();
    }

    public CountDownHelper(long millisInFuture, long countDownInterval, TickListener listener) {
        super(millisInFuture, countDownInterval);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // If the listener has already been collected, the tick is dropped silently; onFinish does
        // the same.
        TickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCountDownTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        TickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCountDownFinish();
        }
    }
}
