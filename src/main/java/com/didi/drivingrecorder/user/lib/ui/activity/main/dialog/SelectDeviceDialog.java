/*
 * A bottom-sheet dialog that shows a title over a RecyclerView of devices with divider lines,
 * handing rows, selection highlight and clicks to DeviceSelectAdapter. The constructor builds the
 * whole view and adapter, so updateDevices, setSelectedDevice and setOnDeviceClickListener can be
 * called any time after construction. Each refresh sets the selected device on the adapter and
 * then redraws every row. show and dismiss swallow and log exceptions, and dismissDelayed
 * dismisses after 200 ms.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.ui.activity.main.adapter.DeviceSelectAdapter;
import com.didi.drivingrecorder.user.lib.widget.decoration.DividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * @Description 设备选择弹框
 */
public class SelectDeviceDialog extends BottomSheetDialog {
    private TextView titleView;
    private RecyclerView deviceList;
    private DeviceSelectAdapter adapter;

    public SelectDeviceDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent; the view gets its container only when setContentView runs
        // below.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_select_device_main, null);
        titleView = root.findViewById(R.id.dialog_title);
        deviceList = root.findViewById(R.id.recycler);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
        int lineColor = context.getResources().getColor(R.color.line_color);
        deviceList.addItemDecoration(new DividerItemDecoration(context, 0, lineWidth, lineColor));
        setContentView(root);
        // The parent exists only after setContentView, so this must follow it. Making the sheet
        // container transparent leaves the layout's own background visible. Any failure, such as a
        // missing parent, is only logged.
        try {
            ((ViewGroup) root.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        adapter = new DeviceSelectAdapter(context);
        deviceList.setAdapter(adapter);
    }

    public void updateDevices(String title, List<Device> devices, Device selectedDevice) {
        titleView.setText(title);
        // The selection is set before the list so the single redraw below shows both together.
        adapter.setSelectedDevice(selectedDevice);
        adapter.setDevices(devices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDelayed() {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. The delayed call goes through the overridden dismiss, so its exceptions
        // are also swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 200);
    }

    public void setOnDeviceClickListener(DeviceSelectAdapter.OnDeviceClickListener onDeviceClickListener) {
        adapter.setOnItemClickListener(onDeviceClickListener);
    }

    public void setSelectedDevice(Device selectedDevice) {
        adapter.setSelectedDevice(selectedDevice);
        // Redraws all rows, because the adapter is not told which rows changed.
        adapter.notifyDataSetChanged();
    }
}
