package com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview;

/**
 * Hears the pull-to-refresh header of an XRecyclerView move.
 */
public interface OnMoveListener {
    interface Callback {
        /** height in pixels the header now shows, 0 when it is closed */
        void onMove(int visibleHeight);
    }
}
