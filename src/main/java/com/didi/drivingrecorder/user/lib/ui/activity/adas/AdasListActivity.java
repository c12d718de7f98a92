/*
 * Lists the device's early-warning items and reloads them on every resume and whenever an item's
 * listener asks. Loading needs the message channel. When the channel is not connected, the screen
 * closes it and reconnects to the logged address on port 8080; if that throws, it falls back to a
 * Wi-Fi reconnect of the current device. No data is requested in that pass. When the channel is
 * connected, the screen sends request 10. On a successful, non-empty reply it stores the list in
 * AdasMainActivity's static field and hands it to the adapter on the UI thread.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import java.util.ArrayList;

public class AdasListActivity extends BaseWifiActivity {
    private AdasListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adas_list);
        initViews();
    }

    private void initViews() {
        ImageView imageView = findViewById(R.id.imageView_left);

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                AdasListActivity.this.finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.adas_list_rv);
        // Adapter items trigger a reload through this listener, the same path onResume takes.
        AdasActionListener listener = new AdasActionListener() {
            @Override
            public void onActionRequested() {
                loadWarningList();
            }
        };

        adapter = new AdasListAdapter(this, listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on each resume, which includes coming back from an item's control screen.
        loadWarningList();
    }

    private void loadWarningList() {
        if (!MessageManager.getInstance(this).isConnected()) {
            // Calls disconnect first so connect starts from a closed channel.
            MessageManager.getInstance(this).disconnect();
            String ip = ConnectBizManager.getInstance().getConnectLog();
            try {
                MessageManager.getInstance(this).connect(new IpPortInfo(ip, 8080));
            } catch (ChannelException e) {
                e.printStackTrace();
                // On a connect failure the shared connect state is set to 2, and the Wi-Fi layer
                // is asked to reconnect MainActivity.currentDevice with code 10. No list is
                // requested, so the screen waits for the next resume or listener call.
                ConnectState.getInstance().setState(2);
                ConnectWifiManager.getInstance().connectDevice(MainActivity.currentDevice, 10, this);
            }
        } else {
            MessageManager.getInstance(this).sendRequest(10, null, new ResponseCallback<EarlyWarningResponse>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(long requestId, EarlyWarningResponse response) {
                    // Null or failed responses, like onError, are ignored and the list already
                    // shown stays in place.
                    if (response != null && response.isSuccess()) {
                        ArrayList<EarlyWarningInfo> list = (ArrayList) response.getList();
                        // An empty list is neither stored nor shown, so the adapter keeps its
                        // previous items.
                        if (!list.isEmpty()) {
                            AdasMainActivity.earlyWarningList = list;
                            // The adapter update is posted with runOnUiThread because the view
                            // must change on the UI thread.
                            runOnUiThread(() -> updateAdapter());
                        }
                    }
                }

                @Override
                public void onError(long requestId, int code) {
                }

                private void updateAdapter() {
                    adapter.setItems(AdasMainActivity.earlyWarningList);
                }
            });
        }
    }


}
