package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionConfigResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.CollisionPreferences;
import com.didi.sdk.view.SwitchBar;

/**
 * Head of the collision list: the park-monitor switch, the sensitivity bar (shown while the switch
 * is on) and the hint shown when there are no collisions.
 */
public class CollisionHeaderView extends LinearLayout {
    private final SwitchBar switchBar;
    private final ThirdSwitchSeekBar seekBar;
    private final View emptyView;
    private SwitchBar.OnChangedListener switchChangedListener;

    public CollisionHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_collision_header, this, true);
        switchBar = findViewById(R.id.collision_switch);
        seekBar = findViewById(R.id.collision_sensitivity);
        emptyView = findViewById(R.id.collision_empty);
    }

    public void setSwitchChangedListener(SwitchBar.OnChangedListener listener) {
        switchChangedListener = listener;
        switchBar.setOnChangedListener(listener);
    }

    public void setSeekTouchListener(ThirdSwitchSeekBar.OnSwitchListener listener) {
        seekBar.setSeekTouchListener(listener);
    }

    /**
     * The switch shows the stored park-monitor config; switchOn stands in until a config is
     * stored. Setting it does not report a change.
     */
    public void bindData(boolean switchOn, boolean empty) {
        CollisionConfigResponse config = CollisionPreferences.getInstance(getContext()).getCollisionConfig();
        boolean on = config != null ? config.getIsOpenSuspendCollision() == 1 : switchOn;
        switchBar.setOnChangedListener(null);
        switchBar.setChecked(on);
        switchBar.setOnChangedListener(switchChangedListener);
        seekBar.setVisibility(on ? VISIBLE : GONE);
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
