/*
 * App-wide singleton over the "log" SharedPreferences file. It stores the guide flag, the selected
 * plate number, the hotspot history, the last connected device and the city id. Lists and devices
 * are stored as Gson JSON strings. The guide flag and city id are committed synchronously. The
 * plate number, hotspot history and device are written on a background thread, so a read right
 * after a set may still see the old value.
 */
package com.didi.drivingrecorder.user.lib.biz.prefs;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences extends BasePreferences {

    private final String logPrefName = "log";
    private final String lastUploadKey = "lastupload";
    private final String noticeKey = "notice";
    private final String hotspotHistoryKey = "hotspot_history";
    private final String connectedDeviceKey = "history_connected_device";
    private final String p2pSelfAddressKey = "p2p_self_address";
    private final String p2pServerIpKey = "p2p_server_ip";
    private final String policyAgreeKey = "policy_agree";
    private final String guideShowedKey = "guide_showed";
    private final String firstConnectDeviceKey = "first_connect_device";
    private final String splashImagePathKey = "key_splash_image_path";
    private final String splashDataKey = "key_splash_data";
    private final String selectedPlateNumKey = "key_selected_platenum";
    private final String cityIdKey = "key_city_id";
    private final String lastConnectModeKey = "last_next_connect_mode";
    private final String connectModeFirstVersionKey = "connect_mode_first_version";


    private static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    // The instance is built from the application context obtained through
                    // ApplicationDelegate.
                    instance = new AppPreferences(ApplicationDelegate.getAppContext());
                }
            }
        }
        return instance;
    }

    private AppPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return "log";
    }

    public void setGuideShowed(boolean showed) {
        putBoolean("guide_showed", showed);
    }

    public String getSelectedPlateNum() {
        // Returns null when no plate number has ever been set.
        return getString("key_selected_platenum", null);
    }

    public void setSelectedPlateNum(String num) {
        putStringAsync("key_selected_platenum", num);
    }

    /**
     * The result is never null. When the stored JSON is missing or deserializes to null, a new
     * empty list is returned.
     */
    public List<HotsPotInfo> getHotspotHistory() {
        Type type = new TypeToken<List<HotsPotInfo>>() {
        }.getType();
        List<HotsPotInfo> json = GsonUtil.fromJson(getString("hotspot_history", ""), type);
        List<HotsPotInfo> history = new ArrayList<>();
        if (json != null) {
            return json;
        }

        return history;
    }

    public void setHotspotHistory(List<HotsPotInfo> history) {
        putStringAsync("hotspot_history", GsonUtil.toJson(history));
    }

    public Device getConnectedDevice() {
        return GsonUtil.fromJson(getString("history_connected_device", ""), Device.class);
    }

    public void setConnectedDevice(Device device) {
        // Written asynchronously, so getConnectedDevice called immediately afterwards may return
        // the previous device.
        putStringAsync("history_connected_device", GsonUtil.toJson(device));
    }


    public int getCityId() {
        // Returns -1 when no city has been set; FcwConfig passes this value on to Apollo as a
        // string.
        return getInt("key_city_id", -1);
    }

    public void setCityId(int cityId) {
        putInt("key_city_id", cityId);
    }

    @Override
    protected int getPrefsMode() {
        return Context.MODE_PRIVATE;
    }
}
