package com.didi.drivingrecorder.user.lib.widget.view.rvgallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose items snap to its centre (GallerySnapHelper).
 */
public class GravitySnapRecyclerView extends RecyclerView {
    private final GallerySnapHelper snapHelper = new GallerySnapHelper();

    public GravitySnapRecyclerView(Context context) {
        this(context, null);
    }

    public GravitySnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public GallerySnapHelper getSnapHelper() {
        return snapHelper;
    }
}
