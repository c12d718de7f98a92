/*
 * Handles a JS bridge call by opening the emergency contact screen from the handler's context; the
 * param and callback are never read, so nothing is sent back to the page.
 */
package com.didi.drivingrecorder.user.lib.jsbridge.handler;

import android.content.Context;
import android.content.Intent;

import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeCallback;
import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeHost;
import com.didi.drivingrecorder.user.lib.ui.activity.EmergencyContactActivity;

public class GotoEmergencyContact extends DefaultHandler {

    public GotoEmergencyContact(Context context, JsBridgeHost host) {
        super(context, host);
    }

    @Override
    public void handle(String param, JsBridgeCallback callback) {
        Intent emergencyContactIntent = new Intent(mContext, EmergencyContactActivity.class);
        mContext.startActivity(emergencyContactIntent);
    }

}
