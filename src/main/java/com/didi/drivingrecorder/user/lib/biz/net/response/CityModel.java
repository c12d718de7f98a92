package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class CityModel implements Serializable {
    private String name;
    private String spell;

    public String getName() {
        return name;
    }

    public String getSpell() {
        return spell;
    }
}
