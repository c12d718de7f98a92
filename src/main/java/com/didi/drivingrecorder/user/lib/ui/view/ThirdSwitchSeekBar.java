/*
 * Seek bar that acts as a three-position switch: when a drag ends, progress snaps to 0, 50 or 100
 * and the listener is told.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ThirdSwitchSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * Last progress reported by onProgressChanged, including changes made through setProgress.
     */
    private int progress = 0;
    private OnSwitchListener listener;

    public ThirdSwitchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listens to itself, so a listener set later with setOnSeekBarChangeListener would replace
        // the snapping.
        setOnSeekBarChangeListener(this);
    }

    public ThirdSwitchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public ThirdSwitchSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Below 25 snaps to 0, 25 to 74 snaps to 50, and 75 or more snaps to 100; e.g. a drag
        // released at 60 becomes 50.
        if (progress < 25) {
            progress = 0;
            setProgress(progress);
            if (listener != null) listener.onSwitchChanged(seekBar);
        } else if (progress < 75) {
            progress = 50;
            setProgress(progress);
            if (listener != null) listener.onSwitchChanged(seekBar);
        } else {
            progress = 100;
            setProgress(progress);
            if (listener != null) listener.onSwitchChanged(seekBar);
        }
    }

    /**
     * Only one switch listener is kept; setting a new one replaces the old.
     */
    public void setSeekTouchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchListener {
        void onSwitchChanged(SeekBar seekBar);
    }
}
