/*
 * One city list row: a city name plus its index letter. Its view type is reported as the resource
 * id of the city row layout.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.ViewTyped;

public class CityItem implements ViewTyped {
    public String letter;
    public String cityName;

    public CityItem(String letter, String cityName) {
        this.letter = letter;
        this.cityName = cityName;
    }

    @Override
    public int getViewType() {
        return R.layout.v_city_picker_item;
    }
}
