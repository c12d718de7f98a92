/*
 * Shows a list of driving-assist switches handed in by the caller, with a title bar back button
 * and a notice link that opens NoticeOfUseActivity. onCreate logs a page-exposure event, wires the
 * views, reads the list from the intent and hands it to DrivingAssistAdapter, which edits those
 * same item objects in place when rows are expanded or toggled.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.new_adas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.adas.NoticeOfUseActivity;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;

import java.util.ArrayList;

public class DrivingAssistActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView noticeView;
    private ArrayList<DrivingAssistItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_setting);
        EventTracker.trackFunctionClick("驾驶辅助页曝光");
        StatusBarUtils2.applyStatusBar(this);
        // initViews must run before setupRecyclerView, which uses the recyclerView field it
        // assigns, and loadIntentData must also come first so the adapter gets the list instead of
        // null.
        initViews();
        loadIntentData();
        setupRecyclerView();
        noticeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(DrivingAssistActivity.this, NoticeOfUseActivity.class));
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_driver_assist);
        noticeView = findViewById(R.id.tv_notice);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText("辅助驾驶设置");
        titleBar.setLeftImageClick(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadIntentData() {
        // Unchecked cast of the serialized extra; when the caller sends no "adas_data" extra,
        // items stays null and the adapter reports zero rows.
        items = (ArrayList<DrivingAssistItem>) getIntent().getSerializableExtra("adas_data");
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DrivingAssistAdapter adapter = new DrivingAssistAdapter(items);
        recyclerView.setAdapter(adapter);
    }

}
