/*
 * Reads a one-off battery snapshot as a JSON string. It registers a receiver for the
 * battery-changed broadcast, blocks the caller on a shared lock until the receiver fills the field
 * and notifies, then unregisters. The receiver and the caller share the batteryJson field and the
 * lock object. The field is cleared after each read so a later call never returns an older
 * snapshot.
 */
package com.didi.security.uuid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryInfo {

    private String batteryJson;
    private Object lock = new Object();

    public String getBatteryInfo(Context context) {
        if (context == null) {
            return null;
        }

        // The battery-changed broadcast is sticky, so registering normally delivers the current
        // state at once rather than waiting for a change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        synchronized(lock){
            try {
                // Waits at most 2000 ms; if nothing arrives in that time the method carries on
                // with whatever the field holds.
                lock.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        context.unregisterReceiver(batteryReceiver);

        String tempJson = batteryJson;
        batteryJson = null;
        // Both branches concatenate onto an empty string, so a missing snapshot comes back as the
        // text null rather than a null reference.
        return tempJson == null ? "" + tempJson : "" + tempJson;
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject obj = new JSONObject();

            int scale= intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);//电量的总刻度
            int level= intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//当前电量
            int status= intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);//当前充电状态
            int temperature= intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // 温度
            int voltage= intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0); // voltage
            int health= intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0); // 健康状态
            boolean present= intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false); // 电池是否存在

            boolean ischarging = false;
            // A full battery counts as charging along with the charging state, so status FULL also
            // yields ischarging true.
            if(status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL){//是否正在充电
                ischarging = true;
            }

            String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY); // 电池类型

            try {
                obj.put("scale", scale);
                obj.put("level",level);
                obj.put("status",status);
                obj.put("temperature",temperature);
                obj.put("voltage", voltage);
                obj.put("ischarging", ischarging);
                obj.put("health", health);
                obj.put("present", present);
                obj.put("tech", tech);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The field is written before notifyAll so the woken caller finds it already set.
            batteryJson = obj.toString();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    };

}
