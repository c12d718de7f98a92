/*
 * Stand-in for the maker's upgrade SDK (com.didichuxing.upgrade, not served by any registry).
 * It asks the cloud stand-in whether a version newer than the installed one exists
 * (GET {host}upgrade/check, answered as {"err_no":0,"data":{"need_update":..,"version":..,
 * "update_url":..,"abn_title":..,"abn_content":..}}) and, when one does, posts a notification
 * that opens its download page. The host is the one the app sets; the system property
 * dru.cloud.url points it at the local cloud stand-in.
 */
package com.didichuxing.upgrade.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.upgrade.core.provider.CodeGetter;
import com.didichuxing.upgrade.core.provider.ExtraGetter;
import com.didichuxing.upgrade.core.provider.NotificationConfig;
import com.didichuxing.upgrade.core.provider.PhoneGetter;
import com.didichuxing.upgrade.core.provider.TokenGetter;
import com.didichuxing.upgrade.core.provider.UidGetter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static final String CHANNEL_ID = "upgrade";
    private static UpgradeManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String host;
    private TokenGetter tokenGetter;
    private PhoneGetter phoneGetter;
    private ExtraGetter extraGetter;
    private CodeGetter codeGetter;
    private UidGetter uidGetter;
    private String channel;
    private boolean enabled;
    private NotificationConfig notificationConfig;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTokenGetter(TokenGetter getter) {
        tokenGetter = getter;
    }

    public void setPhoneGetter(PhoneGetter getter) {
        phoneGetter = getter;
    }

    public void setExtraGetter(ExtraGetter getter) {
        extraGetter = getter;
    }

    public void setCodeGetter(CodeGetter getter) {
        codeGetter = getter;
    }

    public void setUidGetter(UidGetter getter) {
        uidGetter = getter;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotificationConfig(NotificationConfig config) {
        notificationConfig = config;
    }

    /** Checks after the delay, off the main thread; a newer version is announced by a notification. */
    public void check(Activity activity, long delayMillis) {
        if (!enabled) {
            return;
        }
        final Context context = activity.getApplicationContext();
        final String query = "channel=" + encode(channel)
                + "&uid=" + encode(uidGetter == null ? null : uidGetter.getUid())
                + "&phone=" + encode(phoneGetter == null ? null : phoneGetter.getPhone())
                + "&code=" + (codeGetter == null ? 0 : codeGetter.getCode())
                + "&extra=" + encode(extraGetter == null ? null : extraGetter.getExtra());
        final String token = tokenGetter == null ? null : tokenGetter.getToken();
        final String base = host;
        handler.postDelayed(() -> new Thread(() -> {
            Update update = fetch(context, base, query, token);
            if (update != null && update.needUpdate) {
                notifyUpdate(context, update);
            } else {
                Log.i(TAG, "no newer version");
            }
        }, "upgrade-check").start(), delayMillis);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyUpdate(Context context, Update update) {
        NotificationConfig config = notificationConfig;
        if (config == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, config.getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(config.getIconRes())
                .setContentTitle(TextUtils.isEmpty(update.title) ? config.getTitle() : update.title)
                .setContentText(TextUtils.isEmpty(update.content) ? config.getContent() : update.content)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(update.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(CHANNEL_ID.hashCode(), builder.build());
    }

    /** A newer version as the cloud describes it. */
    public static class Update {
        public boolean needUpdate;
        public String version;
        public String url;
        public String title;
        public String content;
    }

    /**
     * Asks {host}upgrade/check about the installed version; null when the cloud cannot be reached
     * or answers with an error.
     */
    public static Update fetch(Context context, String host, String query, String token) {
        String base = System.getProperty("dru.cloud.url", host);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        HttpURLConnection connection = null;
        try {
            String url = (base.endsWith("/") ? base : base + "/") + "upgrade/check?versionCode=" + versionCode
                    + "&package=" + encode(context.getPackageName()) + (TextUtils.isEmpty(query) ? "" : "&" + query);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONObject body = new JSONObject(out.toString("UTF-8"));
                if (body.optInt("err_no") != 0) {
                    return null;
                }
                JSONObject data = body.optJSONObject("data");
                Update update = new Update();
                if (data != null) {
                    update.needUpdate = data.optBoolean("need_update");
                    update.version = data.optString("version");
                    update.url = data.optString("update_url");
                    update.title = data.optString("abn_title");
                    update.content = data.optString("abn_content");
                }
                return update;
            }
        } catch (Exception e) {
            Log.w(TAG, "upgrade check failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
