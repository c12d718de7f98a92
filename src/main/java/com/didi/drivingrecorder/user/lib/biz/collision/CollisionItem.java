package com.didi.drivingrecorder.user.lib.biz.collision;

import java.io.Serializable;

/**
 * One suspected collision while parked.
 */
public class CollisionItem implements Serializable {
    private String behaviorId;

    public String getBehaviorId() {
        return behaviorId;
    }
}
