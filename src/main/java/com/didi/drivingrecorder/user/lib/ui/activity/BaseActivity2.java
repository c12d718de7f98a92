package com.didi.drivingrecorder.user.lib.ui.activity;

import android.os.Bundle;

/**
 * Base of the older media screens. sOpenCount counts how many of them exist, so other screens can
 * tell whether one is open (0: none).
 */
public class BaseActivity2 extends BaseActivity {
    public static int sOpenCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpenCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sOpenCount--;
    }

    /** Screens that offer their own options return true. */
    public boolean isOptionEnabled() {
        return false;
    }
}
