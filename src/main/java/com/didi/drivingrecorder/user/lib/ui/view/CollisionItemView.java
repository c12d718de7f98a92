package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.collision.CollisionItem;

/**
 * One row of the collision list; a tap opens its details.
 */
public class CollisionItemView extends FrameLayout {
    private final TextView titleView;

    public CollisionItemView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_collision_item, this, true);
        titleView = findViewById(R.id.collision_title);
    }

    public void bind(CollisionItem item) {
        titleView.setText(getContext().getString(R.string.dru_collision_item, item.getBehaviorId()));
    }
}
