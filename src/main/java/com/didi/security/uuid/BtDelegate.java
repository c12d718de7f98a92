/*
 * Starts an asynchronous Bluetooth collection configured by a remote toggle and exposes a cached
 * result as JSON text. asyncCollect reads the count and filter from the toggle's experiment,
 * falling back to defaults, and passes them to BtCollector. Each getter serializes one field of
 * cacheBtResult with Gson, returning {} when nothing is cached.
 */
package com.didi.security.uuid;

import android.content.Context;

import androidx.annotation.Keep;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.bluetooth.BtCallback;
import com.didichuxing.security.bluetooth.BtCollector;
import com.didichuxing.security.bluetooth.BtParam;
import com.didichuxing.security.bluetooth.BtResult;
import com.google.gson.Gson;

@Keep
public class BtDelegate {


    public interface CollectDone {
    }


    private static BtResult cacheBtResult;


    public static void asyncCollect(final Context context, final CollectDone cb) {
        try {
            // The defaults, count 20 and filter 1, apply when the toggle is missing or disallowed,
            // or when it has no experiment.
            IToggle toggle = Apollo.getToggle("wsg_car_bluetooth");
            int interval = 20;
            int connectCount = 1;
            if (toggle != null && toggle.allow()) {
                IExperiment info = toggle.getExperiment();
                if (info != null) {
                    interval = info.getParam("device_count", 20);
                    // classic_dual_first equal to 1 selects filter 0; any other value, including
                    // the default 0, selects 1.
                    connectCount = info.getParam("classic_dual_first", 0) == 1 ? 0 : 1;
                }
            }
            // Any exception from the toggle lookup or from collect is swallowed, so the caller
            // gets no failure signal.
            BtCollector.collect(context, new BtParam.Builder().count(interval).filter(connectCount).build(), new BtCallback() {


            });
        }catch (Throwable ignore){
        }
    }


    @Keep
    public static String getBondedBt() {
        try {
            // Getters return the literal {} instead of null, so callers always receive JSON text
            // even before any result is cached.
            if (cacheBtResult != null && cacheBtResult.bondedbt != null) {
                return new Gson().toJson(cacheBtResult.bondedbt);
            }
        } catch (Throwable ignore) {

        }
        return "{}";
    }


    @Keep
    public static String getConnectedBt() {
        try {
            // Same null checks as above, applied to the connected-device field.
            if (cacheBtResult != null && cacheBtResult.connectedbt != null) {
                return new Gson().toJson(cacheBtResult.connectedbt);
            }
        } catch (Throwable ignore) {

        }
        return "{}";
    }


    @Keep
    public static String getScannedBt() {
        try {
            // Serializes the scanned-device field; {} also covers a Gson failure.
            if (cacheBtResult != null && cacheBtResult.scanbt != null) {
                return new Gson().toJson(cacheBtResult.scanbt);
            }
        } catch (Throwable ignore) {

        }
        return "{}";
    }


    @Keep
    public static String getBtExtra() {
        try {
            // Serializes btextra; the JSON shape follows that field's type in BtResult.
            if (cacheBtResult != null && cacheBtResult.btextra != null) {
                return new Gson().toJson(cacheBtResult.btextra);
            }
        } catch (Throwable ignore) {

        }
        return "{}";
    }

}
