/*
 * Lists devices as rows of masked plate numbers and marks the row whose plate equals the selected
 * device's plate. Row taps go to an OnDeviceClickListener. setDevices and setSelectedDevice only
 * store state. Binding reads the current list and selection when the adapter is notified and rows
 * are drawn.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.utils.MaskUtils;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private final List<Device> devices = new ArrayList<>();
    private OnDeviceClickListener listener;
    private Device selectedDevice;

    public DeviceSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the rows are replaced. No notify
     * call is made here, so callers must notify the adapter for the list to redraw.
     */
    public void setDevices(List<Device> devices) {


        if (devices != null) {
            this.devices.clear();
            this.devices.addAll(devices);
        }
    }

    /**
     * Only this device's plate is used when binding, and it is not checked against the list. A
     * device missing from the list leaves every row unmarked.
     */
    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Public so callers can build a typed DeviceViewHolder directly. onCreateViewHolder delegates
     * here and viewType is not used.
     */
    public DeviceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_select, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DeviceViewHolder) holder, position);
    }

    /**
     * The list element at position must be non-null, since its plate is read at once.
     */
    public void bindViewHolder(DeviceViewHolder holder, int position) {

        final Device device = this.devices.get(position);

        // A null or empty plate shows an empty row text. For example, "A12345"
        // shows "A" followed by maskMiddle("12345").
        String plate = device.getPlateNumber();
        if (TextUtils.isEmpty(plate)) {
            holder.plateView.setText("");
        } else {
            String firstPlate = plate.substring(0, 1);
            String maskValue = plate.substring(1);
            String maskPlate = MaskUtils.maskMiddle(maskValue);
            holder.plateView.setText(firstPlate + maskPlate);
        }

        // A selected device with an empty plate never matches, so rows with empty plates are never
        // marked.
        if (selectedDevice != null && !TextUtils.isEmpty(selectedDevice.getPlateNumber()) && selectedDevice.getPlateNumber().equals(device.getPlateNumber())) {
            holder.plateView.setTextColor(context.getResources().getColor(R.color.orange_nor));
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.plateView.setTextColor(context.getResources().getColor(R.color.text_333));
            holder.checkView.setVisibility(View.GONE);
        }

        // The listener is read at click time, so setOnItemClickListener can be called after rows
        // are bound. The position passed is the one captured at bind time, and repeated quick taps
        // are debounced.
        holder.rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (listener != null) {
                    listener.onClick(device, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    public void setOnItemClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row root, plate text and check mark, looked up by id once per inflated row.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView plateView;
        private ImageView checkView;

        DeviceViewHolder(View v) {
            super(v);
            rootView = v;
            plateView = v.findViewById(R.id.name);
            checkView = v.findViewById(R.id.check);
        }

    }

    /**
     * Receives the tapped Device and the row position it had when bound.
     */
    public interface OnDeviceClickListener {
        void onClick(Device device, int position);
    }
}
