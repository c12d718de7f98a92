/*
 * Supplies ViewPager pages that each show one device's picture, chosen from its model code.
 * setDevices keeps its own list and replaces it, with a notify, only when the plate numbers differ
 * in count or order. getItemPosition then makes the pager rebuild every page. With no devices the
 * pager still has one page showing the no-device picture.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The adapter's own copy of the last accepted list. It is never null and only setDevices
     * changes it.
     */
    private final List<Device> devices = new ArrayList<>();

    public DeviceImagePagerAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<Device> devices) {
        if (!isSameDevices(devices, this.devices)) {
            this.devices.clear();
            this.devices.addAll(devices);
            notifyDataSetChanged();
        }
    }

    /**
     * Lists match only if both are null, or if both have the same length and each pair at the same
     * index has non-null devices with equal plates, where the first list's device has a non-null
     * plate. Only plates are compared, so a model change under the same plate does not refresh the
     * images. Order counts: [A1, B2] against [B2, A1] is a change.
     */
    private boolean isSameDevices(List<Device> newDevices, List<Device> oldDevices) {
        if (newDevices == null && oldDevices == null) {
            return true;
        }
        if (newDevices == null || oldDevices == null) {
            return false;
        }
        int oldSize = newDevices.size();
        int newSize = oldDevices.size();
        if (oldSize != newSize) {
            return false;
        }
        for (int i = 0; i < oldSize; i++) {
            Device oldDevice = newDevices.get(i);
            Device newDevice = oldDevices.get(i);
            boolean isSamePlate = (oldDevice != null && newDevice != null) && (oldDevice.getPlateNumber() != null && oldDevice.getPlateNumber().equals(newDevice.getPlateNumber()));
            if (!isSamePlate) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 for an empty list so the pager still shows a single placeholder page. Three
     * devices give three pages.
     */
    @Override
    public int getCount() {
        if (devices.isEmpty()) {
            return 1;
        }
        return devices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView deviceImage = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, ViewGroup.LayoutParams.WRAP_CONTENT));
        deviceImage.setLayoutParams(layoutParams);
        deviceImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Matches getCount: with no devices, position 0 is the placeholder page and the list is
        // not indexed.
        if (devices.isEmpty()) {
            deviceImage.setImageResource(getDeviceImageRes(null));
        } else {
            deviceImage.setImageResource(getDeviceImageRes(devices.get(position)));
        }
        container.addView(deviceImage);
        return deviceImage;
    }

    /**
     * Maps the model code to a bundled drawable, and several codes share one picture. A null
     * device, a null model or any code not listed falls back to main_no_device.
     */
    private int getDeviceImageRes(Device device) {
        if (device == null || device.getModel() == null) {
            return R.drawable.main_no_device;
        }
        switch (device.getModel()) {
            case "b":
            case "e":
                return R.drawable.main_device_m100;
            case "a":
            case "g":
            case "f":
                return R.drawable.main_device_b100;
            case "j":
                return R.drawable.main_device_x100;
            case "d":
            case "h":
            case "c":
                return R.drawable.main_device_b200;
            case "s":
                return R.drawable.main_device_t211;
            default:
                return R.drawable.main_no_device;


        }
    }

    /**
     * Removes the same ImageView that instantiateItem added and returned as the page key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The page key is the ImageView itself, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE tells ViewPager that every existing page is stale. After notifyDataSetChanged,
     * all pages are destroyed and rebuilt from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // 数据会变动 返回NONE
    }
}
