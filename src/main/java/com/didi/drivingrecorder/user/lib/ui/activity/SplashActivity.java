/*
 * Acts as the launch screen and forwards to MainActivity after 1.5 s, unless it was started with
 * the action "revoke", in which case it only shows the privacy dialog and never schedules the
 * launch. Application setup runs not in onCreate but once the window gains focus.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.didi.commoninterfacelib.permission.PermissionActivity;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.AppInitManager;
import com.didi.drivingrecorder.user.lib.startup.PrivacyDialogHelper;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2;

public class SplashActivity extends PermissionActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    private boolean launchStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtils2.init(this);

        AppLogger.info("SplashActivityTag", "onCreate");

        if (getIntent().getAction() != null && getIntent().getAction().equals("revoke")) {
            PrivacyDialogHelper.showPrivacyDialog(SplashActivity.this);
            Log.e("SplashActivityTag", "show dialog");
            return;
        }

        scheduleMainLaunch();
    }

    private void scheduleMainLaunch() {
        // 1500 ms delay; the Handler binds to the main looper because onCreate runs on it.
        new Handler().postDelayed(this::launchMainActivity, 1500);
    }

    private void launchMainActivity() {
        // The delayed launch can fire after the screen is already closing; returning here avoids
        // starting MainActivity from it.
        if (isFinishing()) {
            return;
        }
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // 0, 0 turns off the transition animation so the switch looks seamless.
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // Finishes even on failure so the user is not left on the splash screen.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("SplashActivityTag", "onStart:");
        if (launchStarted) {
            launchStarted = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("SplashActivityTag", "onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            // Posted so setup runs after this focus callback returns; it is posted on every focus
            // gain, not only the first.
            new Handler().post(this::initApplication);
        }
    }

    private void initApplication() {
        // 初始化应用
        AppInitManager.getInstance().init(getApplication());
    }

}
