/*
 * Screen for withdrawing the user's consent. The general revoke row opens a confirmation dialog
 * that starts account cancellation through the login service registry. When that flow reports a
 * resumed activity, the code clears the visitor, privacy and per-uid brand grant flags, records
 * the revocation and restarts at the splash screen. The brand row only clears the brand flag and
 * restarts the main screen. Both restarts clear the whole task, so this screen does not remain on
 * the back stack.
 */
package com.didi.drivingrecorder.user.lib.grant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.SplashActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.upm.UpmRecorder;
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.listener.LoginListeners;

public class RevokeManageActivity extends Activity {

    private Context context;
    /**
     * Kept as a field so both listener callbacks can dismiss the same dialog; it is assigned in
     * confirmRevoke before show(), so it is set whenever a callback fires.
     */
    RevokeConfirmDialog revokeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alias for the activity, used inside the anonymous listeners where this refers to the
        // listener.
        context = this;
        setContentView(R.layout.activity_manage_revoke);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.revoke_grant_manage);
        titleBar.setLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RelativeLayout rlEnterRevoke = findViewById(R.id.rl_enter_revoke);
        rlEnterRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRevoke();
            }
        });

        final RelativeLayout rlEnterBrandRevoke = findViewById(R.id.rl_enter_brand_revoke);
        // The brand row stays hidden unless "brand_grant" is true in the preferences file named by
        // the uid. Reads and writes must use that same file name.
        SharedPreferences privacy = context.getSharedPreferences(ServiceRegistry.getStoreApi().getUid(), Activity.MODE_PRIVATE);
        if (privacy.getBoolean("brand_grant", false)) {
            rlEnterBrandRevoke.setVisibility(View.VISIBLE);
        }
        rlEnterBrandRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BrandRevokeDialog(context, new RevokeDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The uid is looked up again at confirm time. The file name matches the
                        // one read in onCreate only while the uid is unchanged.
                        SharedPreferences privacy = context.getSharedPreferences(ServiceRegistry.getStoreApi().getUid(), Activity.MODE_PRIVATE);
                        privacy.edit().putBoolean("brand_grant", false).apply();

                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes this screen and everything
                        // below it, so back does not return here. The "revoke_suc" action tells
                        // this launch apart from a normal start.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setAction("revoke_suc");
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }

    /**
     * 撤销授权确认弹窗
     */
    private void confirmRevoke() {
        revokeDialog = new RevokeConfirmDialog(this, new RevokeDialogListener() {
            @Override
            public void onConfirm() {
                // The confirmation dialog is closed before the cancellation flow begins, so it
                // does not stay open over that flow.
                revokeDialog.dismiss();
                ServiceRegistry.getBizApi().cancelAccount(context, new LoginListeners.ActivityEventCallback() {
                    @Override
                    public void onResumeActivity(Activity activity) {
                        // Flags are reset only in this callback. onResume is empty, so nothing is
                        // cleared unless an activity resume is reported.
                        SharedPreferences visitorSp = context.getSharedPreferences("visitor", Activity.MODE_PRIVATE);
                        visitorSp.edit().putBoolean("visitor", false).apply();

                        SharedPreferences privacy = context.getSharedPreferences("privacy", Activity.MODE_PRIVATE);
                        privacy.edit().putBoolean("privacy_key", false).apply();

                        SharedPreferences brandPrivacy = context.getSharedPreferences(ServiceRegistry.getStoreApi().getUid(), Activity.MODE_PRIVATE);
                        brandPrivacy.edit().putBoolean("brand_grant", false).apply();

                        // The revocation is recorded against the user-info uid before navigation.
                        UpmRecorder.recordRevoke(context, ServiceRegistry.getUserInfo().getUid());
                        // Navigation comes last, so all three apply() writes are already queued
                        // before the task is cleared.
                        goToSplash();
                    }

                    @Override
                    public void onResume() {

                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog; no flag or account state changes.
                revokeDialog.dismiss();
            }
        });
        revokeDialog.show();
    }

    /**
     * 打开撤销隐私页面
     */
    private void goToSplash() {
        Intent intent = new Intent(context, SplashActivity.class);
        // The "revoke" action marks this splash launch as coming from consent withdrawal.
        intent.setAction("revoke");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
