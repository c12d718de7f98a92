/*
 * Hosts the city picker. After setting its layout, it builds the view wrapper and the presenter,
 * then starts the presenter, which loads the data and finishes this activity with a result.
 * Destruction and child-screen results are forwarded, so the presenter can stop touching the view
 * and relay results.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.presenter.CityPickerPresenter;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.CityPickerView;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.CityPickerViewImpl;

public class CityPickerActivity extends BaseActivity {
    private CityPickerPresenter presenter;
    private CityPickerView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citypicker);

        view = new CityPickerViewImpl(this);
        presenter = new CityPickerPresenter(view, this);
        presenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the presenter detached, so a city list response that arrives after destruction is
        // ignored.
        presenter.detach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
