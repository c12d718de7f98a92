/*
 * Gives a view press feedback. On touch down it shrinks to 90% over 60 ms with a decelerating
 * curve, and on release or cancel it grows back to full size.
 */
package com.didi.drivingrecorder.user.lib.widget;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class PressScaleEffect {

    public static void attachPressScaleEffect(View view) {
        if (view == null) {
            return;
        }
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener((v, event) -> onPressTouch(v, event));
    }

    private static boolean onPressTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                animateScale(v, 0.9f);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateScale(v, 1f);
                break;
        }
        // Returning false leaves the event to the view's own handling, so clicks still fire.
        return false;
    }

    private static void animateScale(View target, float scale) {
        // With a single target value, each animator starts from the current scale, so a quick
        // release during the shrink reverses smoothly.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", scale);
        scaleX.setDuration(60);
        scaleY.setDuration(60);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        scaleX.start();
        scaleY.start();
    }
}
