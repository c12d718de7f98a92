package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drivingrecorder.user.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app going to the background while it connects drops the connection, and offers to reconnect on return. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void backgroundWhileConnectingDisconnectsAndReturnOffersReconnect() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ConnectState.getInstance().setState(1);
        ConnectBizManager.getInstance().setConnecting(true);

        screen.pause().stop();
        assertFalse(ConnectState.getInstance().isConnected());

        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.get().getString(R.string.dialog_title_wifi_disconnected_foreground),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
