/*
 * Keeps a device session id current against a server. init stores the context and starts a
 * main-thread Handler and a periodic check, and both hand refreshTask to TaskExecutor. A refresh
 * collects a session id with up to three tries and POSTs it with an MD5 sign. When dataApiCode is
 * 100000 it passes the returned id to SecurityLib; otherwise it retries after 3, 5 and 10 seconds
 * and then reports failure. The volatile flags started and refreshing gate the triggers, and
 * lastSuccessTime drives a once-a-day rerun. A separate static path posts extra encrypted params
 * with its own retry.
 */
package com.didi.security.uuid.newtoken;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.security.uuid.UuidMarker;
import com.didi.security.utils.CryptoUtils;
import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.TaskExecutor;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.scheduler.core.PeriodicTaskScheduler;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device token management
 */

public class DeviceTokenManager {

    private Context context;
    private Handler handler = null;
    /**
     * Posted both by the startup post and by the daily check. It starts a refresh only once the
     * manager is started, and scheduleRefresh drops it while another refresh is still in progress.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (started) {
                scheduleRefresh();
            }
        }
    };
    /**
     * Wall-clock millis of the last request that got a non-zero dataApiCode or ran while the
     * network was up. The value -1 means none yet, which keeps the daily check idle until the
     * first refresh gets that far.
     */
    private long lastSuccessTime = -1;

    /**
     * Set when a refresh is queued and cleared only on success or after the final retry, so
     * triggers that arrive in between are ignored.
     */
    private volatile boolean refreshing = false;
    private volatile boolean started = false;
    private volatile boolean initialized = false;

    private UuidMarker callback;
    private DeviceTokenManager() {}

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final DeviceTokenManager INSTANCE = new DeviceTokenManager();
    }

    public static DeviceTokenManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Init DeviceTokenManager
     */
    public void init(Context ctx) {
        // Only the first call, while context is still unset, takes effect. Later calls are
        // ignored, so start runs from here only once.
        if (SingletonHolder.INSTANCE.context == null) {
            SingletonHolder.INSTANCE.context = ctx;
            initialized = true;

            // make sure to call start after assigning context
            start();
        }
    }

    public void setCallback(UuidMarker callback) {
        this.callback = callback;
    }

    /**
     * The value comes from native code, where a successful submitSession stores the server's id
     * through nativeSetServerSessionId.
     */
    public String getSessionId() {
        return SecurityLib.nativeGetSessionId();
    }
    /**
     * Start module
     */
    public void start() {
        // Returns without starting if init never set a context. setupScheduler does nothing once
        // the handler exists, so repeated starts don't register the periodic task twice.
        synchronized(this) {
            if (context == null) {
                return;
            }
            started = true;
            startMonitoring();
        }
    }

    private void startMonitoring() {
        setupScheduler();
    }

    /**
     * Encodes each digest byte as two uppercase hex nibbles; the mask handles negative bytes, so
     * byte 0xAF gives "AF". A 16-byte MD5 digest therefore yields 32 characters. The input is
     * encoded with the platform default charset.
     */
    private static String md5Hex(String src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b >> 4) & 0xf).toUpperCase());
                sb.append(Integer.toHexString(b & 0xf).toUpperCase());
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }

    /**
     * POSTs {"data": data} as JSON to the SecurityLib host plus the dd_dfp_conf path. The sign is
     * the MD5 of "data", the data and a secret joined with "&". Any exception ends in an
     * ApiResponse with httpCode 0 and default codes, so callers never receive null.
     */
    private ApiResponse requestToken(String data) {
        HttpURLConnection conn = null;
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("data", data);

            String dataStr = dataObj.toString();
            String apiVersion = "1.0.0";
            String appKey = "YOUR_APP_KEY";
            String signStr = "data" + data + "&" + "YOUR_SIGN_SECRET";
            String sign = md5Hex(signStr);
            String postUrl = "";

            try {
                // If the native host lookup throws, postUrl stays empty. The URL built below then
                // has no protocol, new URL throws, and the request ends in the httpCode 0 result.
                postUrl = SecurityLib.nativeGetHost();
            } catch (Throwable ignored) {
                SecurityLib.changNoInitState();
            }

            postUrl += "dd_dfp_conf?apiVersion=" + apiVersion + "&appKey=" + appKey + "&sign=" + sign;

            URL url = new URL(postUrl);
            // disable system http proxy
            conn = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            conn.setRequestMethod("POST");
            // Allows 20 seconds to connect and 60 seconds to read.
            conn.setConnectTimeout(20 * 1000);

            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            OutputStream output = conn.getOutputStream();
            output.write(dataStr.getBytes());
            output.close();

            // connect
            conn.connect();

            int responseCode = conn.getResponseCode();
            String responseStringBuilder = null;
            // Only a 200 body is read. Any other code produces a response with just httpCode set
            // and default api codes. Each read of up to 1024 bytes is decoded separately with the
            // default charset.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int line = 0;
                StringBuilder responseBuilder = new StringBuilder();
                byte[] b = new byte[1024];
                InputStream input = conn.getInputStream();
                while ((line = input.read(b)) > 0) {
                    responseBuilder.append(new String(b, 0, line));
                }
                input.close();
                responseStringBuilder = responseBuilder.toString();
            }

            return ApiResponse.create(responseCode, responseStringBuilder);

        } catch (Throwable t) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after an exception, giving httpCode 0 and dataApiCode 0, which
        // submitSession treats as a failure to retry.
        return ApiResponse.create(0,null);
    }

    /**
     * Queues collectSessionId on TaskExecutor unless a refresh is already running. The flag stays
     * true until submitSession either succeeds or exhausts its retries.
     */
    private void scheduleRefresh () {
        if (!refreshing) {
            refreshing = true;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    collectSessionId();
                }
            });
        }
    }

    /**
     * Calls collect up to three times and stops at the first non-null id. Each try is timed: over
     * 5000 ms reports "-500", and over 2000 ms reports "-200". A null id after three tries is
     * still submitted.
     */
    private void collectSessionId() {

        String sessionId = null;
        int attempCount = 0;
        do {
            long startTime = System.currentTimeMillis();
            sessionId = com.didi.security.wireless.SecurityManager.collect("dmui_sessionid");
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 5000) {
                reportFailure("-500");
            } else if (duration > 2000) {
                reportFailure("-200");
            }

            if (sessionId != null) {
                break;
            }
        } while (++attempCount < 3);

        submitSession(sessionId, 0);
    }

    private void submitSession(final String sessionId, final int attempt) {
        ApiResponse response = requestToken(sessionId);

        // lastSuccessTime is stamped when the server returned any data code or the device reports
        // a connection, so the daily timer moves even after a rejected answer. With no network and
        // no reply it stays unchanged.
        if (response.dataApiCode != 0 || WsgSecInfo.isNetworkConnected(context)) {
            lastSuccessTime = System.currentTimeMillis();
        }

        int apiCode = response.dataApiCode;
        // A code of 100000 with a non-empty sessionId is the only success case. The id is passed
        // to native code, native state is updated with the current id, and the refresh lock is
        // released.
        if (apiCode == 100000 && response.sessionId != null && !response.sessionId.equals("")) {
            SecurityLib.nativeSetServerSessionId(response.sessionId);
            SecurityLib.nativeUpdate2(null, null, null, SecurityLib.nativeGetSessionId());
            refreshing = false;
        } else {
            // Attempts 0, 1 and 2 retry with the same sessionId after 3, 5 and 10 seconds; for
            // example, a failed attempt 1 waits 5 seconds and then runs attempt 2. The delay runs
            // on the main-thread handler, but the request is handed back to TaskExecutor. After
            // attempt 3 the data code is reported and refreshing is cleared.
            if (attempt < 3) { // retry
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        submitSession(sessionId, attempt + 1);
                    }
                };

                final Runnable postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        TaskExecutor.getInstance().execute(r);
                    }
                };

                int interval = 3;
                if (attempt == 0) {
                    interval = 3;
                } else if (attempt == 1) {
                    interval = 5;
                } else {
                    interval = 10;
                }
                handler.postDelayed(postRunnable, interval * 1000);
            } else {  // exhaust
                reportFailure("" + response.dataApiCode);
                refreshing = false;
            }
        }
    }

    /**
     * Sends a tracking event with the SDK version, the given code and, when native code supplies
     * it, the rid. A failing rid lookup is only printed and does not stop the event.
     */
    void reportFailure(String code) {
        Map<String, Object> params = new HashMap();
        params.put("sdkversion", "5.57.2");
        params.put("code", code);
        try {
            params.put("rid", SecurityLib.nativeGetRid());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        OmegaSDK.trackEvent("tech_wsg_did_generate_failed2", params);
    }


    /**
     * Runs only once, because the handler field doubles as the guard. Later calls return before
     * registering the periodic task again or posting another startup refresh.
     */
    private void setupScheduler() {

        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        PeriodicTaskScheduler.getInstance().register("DeviceToken", new Runnable() {
            @Override
            public void run() {
                // Skips while the manager isn't started or a refresh is already in progress.
                if (!started || refreshing) {
                    return;
                }

                // No request has completed yet, skip
                if (lastSuccessTime < 0) {
                    return;
                }

                // Check whether expiration
                // Less than refresh interval, skip
                if (System.currentTimeMillis() - lastSuccessTime < 86400000L) {
                    return;
                }
                TaskExecutor.getInstance().execute(refreshTask);
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (started) {
                    TaskExecutor.getInstance().execute(refreshTask);
                }
            }
        };

        // Starts the first refresh right away. The runnable goes through the main looper and is
        // then handed to TaskExecutor, so the network work stays off the main thread.
        handler.post(runnable);
    }

    /**
     * refresh extra token
     *
     * @param data session data
     * @param extra extra params
     * @param attempt attempt count (start from 0)
     */

    public static void reportTokenRefresh(String data, JSONObject extra, int attempt) {
        // Attempt 0 runs on the caller's thread. Success means HTTP 200 with dataApiCode 100000. A
        // null response means encryption failed and was already reported, so it ends without
        // retry. Retries follow the same 3, 5 and 10 second schedule, using a new main-looper
        // Handler each time. After attempt 3 an exception event carries both codes. Anything
        // thrown is swallowed.
        try {
            ApiResponse response = requestExtraToken(data, extra);
            if (response == null) {
                return;
            }

            int httpCode = response.httpCode;
            int apiCode = response.dataApiCode;
            if (httpCode == HttpURLConnection.HTTP_OK && apiCode == 100000) {
                return;
            }

            if (attempt < 3) { // retry
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        reportTokenRefresh(data, extra, attempt + 1);
                    }
                };

                final Runnable postRunnable = new Runnable() {
                    @Override
                    public void run() {
                        TaskExecutor.getInstance().execute(r);
                    }
                };

                int interval = 3;
                if (attempt == 0) {
                    interval = 3;
                } else if (attempt == 1) {
                    interval = 5;
                } else {
                    interval = 10;
                }

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(postRunnable, interval * 1000);

            } else {  // exhaust
                Map map = new HashMap();
                try {
                    map.put("rid", SecurityLib.nativeGetRid());
                } catch (Throwable ignored) {}
                map.put("code", apiCode);
                map.put("message", "httpcode:" + httpCode + ",apicode:" + apiCode);

                OmegaSDK.trackEvent("tech_wsg_passport_token_refresh_exception", map);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * refresh extra param
     * @param data session data
     * @param extra extra params
     * @return the response, or null if encrypting the extra params failed
     */
    private static ApiResponse requestExtraToken(String data, JSONObject extra) {
        // Works like requestToken but posts to dd_dfp_conf_extra. It adds the encrypted extra
        // under "extra" only when encryption returned a non-empty string. The sign covers data and
        // the unencrypted extra's toString. A null extra throws inside the inner try, is reported
        // with code "2", and returns null.
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("data", data);

            String enc;
            try {
                enc = CryptoUtils.encrypt(extra.toString());
            } catch (Throwable tt) {
                Map map = new HashMap();
                map.put("code", "2");
                map.put("message", "encryptExtra token error " + extra + "\n" + tt);
                OmegaSDK.trackEvent("tech_wsg_passport_token_refresh_exception", map);
                return null;
            }
            if (enc != null && !enc.isEmpty()) {
                dataObj.put("extra", enc);
            }

            String dataStr = dataObj.toString();
            String apiVersion = "1.0.0";
            String appKey = "YOUR_APP_KEY";
            String signStr = "data" + data + "&" + "extra" + extra + "&" + "YOUR_SIGN_SECRET";
            String sign = md5Hex(signStr);
            String postUrl = "";

            try {
                postUrl = SecurityLib.nativeGetHost();
            } catch (Throwable ignored) {
                SecurityLib.changNoInitState();
            }

            postUrl += "dd_dfp_conf_extra?apiVersion=" + apiVersion + "&appKey=" + appKey + "&sign=" + sign;

            URL url = new URL(postUrl);
            // disable system proxy
            conn = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20 * 1000);

            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            OutputStream output = conn.getOutputStream();
            output.write(dataStr.getBytes());
            output.close();

            // connect
            conn.connect();

            int responseCode = conn.getResponseCode();
            String responseStringBuilder = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                int line = 0;
                StringBuilder responseBuilder = new StringBuilder();
                byte[] b = new byte[1024];
                in = conn.getInputStream();
                while ((line = in.read(b)) > 0) {
                    responseBuilder.append(new String(b, 0, line));
                }
                responseStringBuilder = responseBuilder.toString();
            }

            return ApiResponse.create(responseCode, responseStringBuilder);

        } catch (Throwable t) {

        } finally {
            // The stream and the connection are each released in their own try, so a failing close
            // doesn't skip the disconnect.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable ignored) {}

            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Throwable ignored) {}
        }
        // Reached only after an exception. The httpCode 0 result makes reportTokenRefresh retry.
        return ApiResponse.create(0,null);
    }
}
