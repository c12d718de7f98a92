/*
 * Stand-in for the maker's upgrade SDK entry used by the settings screen (not served by any
 * registry). A manual check: it asks the cloud stand-in through UpgradeManager.fetch and offers
 * the download page of a newer version, or says that the app is up to date.
 */
package com.didichuxing.upgrade.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.didichuxing.upgrade.core.UpgradeManager;

public class CheckUpdate {
    private static CheckUpdate instance;
    private String host;

    public static synchronized CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }
        return instance;
    }

    public void init(String host) {
        this.host = host;
    }

    /** showResult: also tell the user when no newer version exists or the check failed. */
    public void check(Activity activity, boolean showResult) {
        final Context context = activity.getApplicationContext();
        final String base = host;
        new Thread(() -> {
            UpgradeManager.Update update = UpgradeManager.fetch(context, base, null, null);
            activity.runOnUiThread(() -> show(activity, update, showResult));
        }, "upgrade-check").start();
    }

    private static void show(Activity activity, UpgradeManager.Update update, boolean showResult) {
        if (activity.isFinishing()) {
            return;
        }
        if (update != null && update.needUpdate) {
            new AlertDialog.Builder(activity)
                    .setTitle(update.title.isEmpty() ? "New version " + update.version : update.title)
                    .setMessage(update.content)
                    .setNegativeButton("Later", null)
                    .setPositiveButton("Update", (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url))))
                    .show();
        } else if (showResult) {
            Toast.makeText(activity, update == null ? "Update check failed" : "Already the latest version",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
