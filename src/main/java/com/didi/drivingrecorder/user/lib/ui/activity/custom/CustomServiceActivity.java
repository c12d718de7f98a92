/*
 * Shows up to three service contacts, each with a name, phone and service time, passed in as a
 * serializable "services" list in the launching intent. After the layout is inflated, initViews
 * makes the title bar's back image finish the screen. It then copies list entries in order into
 * three fixed table rows and hides each row that has no matching entry.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.WifiErrorActivity;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

import java.util.ArrayList;

public class CustomServiceActivity extends WifiErrorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.service_center);
        titleBar.setLeftImageClick(this::onBackClicked);
        TextView serviceNameOne = findViewById(R.id.service_name_one);
        TextView telephoneOne = findViewById(R.id.telephone_one);
        TextView serviceTimeOne = findViewById(R.id.service_time_one);
        TextView serviceNameTwo = findViewById(R.id.service_name_two);
        TextView telephoneTwo = findViewById(R.id.telephone_two);
        TextView serviceTimeTwo = findViewById(R.id.service_time_two);
        TextView serviceNameThree = findViewById(R.id.service_name_three);
        TextView telephoneThree = findViewById(R.id.telephone_three);
        TextView serviceTimeThree = findViewById(R.id.service_time_three);
        // The extra is cast unchecked. A null result returns before any row is hidden, so all
        // three rows stay visible with whatever the layout holds.
        ArrayList<ServiceBean> services = (ArrayList<ServiceBean>) getIntent().getSerializableExtra("services");
        if (services == null) {
            return;
        }
        // Each of the three blocks checks the list size on its own. With two services, rows one
        // and two are filled and the third row is hidden. An empty list hides all three rows, and
        // entries past the third are ignored.
        if (services.size() >= 1) {
            ServiceBean service = services.get(0);
            serviceNameOne.setText(service.getContacts());
            telephoneOne.setText(service.getPhone());
            serviceTimeOne.setText(service.getServiceTime());
        } else {
            ((TableRow) findViewById(R.id.tab_first)).setVisibility(View.GONE);
        }

        if (services.size() >= 2) {
            ServiceBean service = services.get(1);
            serviceNameTwo.setText(service.getContacts());
            telephoneTwo.setText(service.getPhone());
            serviceTimeTwo.setText(service.getServiceTime());
        } else {
            ((TableRow) findViewById(R.id.tab_second)).setVisibility(View.GONE);
        }

        if (services.size() >= 3) {
            ServiceBean service = services.get(2);
            serviceNameThree.setText(service.getContacts());
            telephoneThree.setText(service.getPhone());
            serviceTimeThree.setText(service.getServiceTime());
        } else {
            ((TableRow) findViewById(R.id.tab_third)).setVisibility(View.GONE);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
