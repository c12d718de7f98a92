package com.didi.drivingrecorder.user.lib.widget.view.rvgallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest the centre of a gallery strip to its centre, and tells which item that is.
 */
public class GallerySnapHelper extends LinearSnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /** Adapter position of the centred item, -1 when there is none. */
    public int getCurrentPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View view = manager == null ? null : findSnapView(manager);
        return view == null ? -1 : manager.getPosition(view);
    }

    /** Scrolls smoothly until position is centred. */
    public void snapToPosition(int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View view = manager == null ? null : manager.findViewByPosition(position);
        if (view == null) {
            scrollToPosition(position);
            return;
        }
        int[] distance = calculateDistanceToFinalSnap(manager, view);
        recyclerView.smoothScrollBy(distance[0], distance[1]);
    }

    /** Centres position at once. */
    public void scrollToPosition(int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        }
        recyclerView.post(() -> {
            View view = manager == null ? null : manager.findViewByPosition(position);
            if (view != null) {
                int[] distance = calculateDistanceToFinalSnap(manager, view);
                recyclerView.scrollBy(distance[0], distance[1]);
            }
        });
    }
}
