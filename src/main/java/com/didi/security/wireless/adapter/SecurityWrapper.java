/*
 * Starts the security components in a fixed order and passes signing and collection calls through
 * to the SecurityManager class. init stores the application context in the shared static
 * appContext, which InterceptorTimeLog.create and the config store depend on, and it registers the
 * timing config entry. setMode forwards a user mode only while a remote toggle allows it. Each
 * start-up step sits in its own try block, so a failure is printed and later steps still run.
 */
package com.didi.security.wireless.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.security.uuid.a.FaceSdkInitializer;
import com.didi.security.uuid.a.TokenManager;
import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.adapter.apollo.WsgTimeInterceptorApolloConfig;
import com.didi.security.wireless.config.ConfigStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.net.URL;

public class SecurityWrapper {
    public static Context appContext;
    public static volatile boolean modeControlEnabled = true;
    private static volatile SharedPreferences prefs;
    private static final Object lock = new Object();
    private static final String TAG = "SecurityWrapper";

    /**
     * SDK初始化
     *
     * @param context 上下文
     */
    public synchronized static void init(Context context, InitListener listener) {
        if (context == null) {
            return;
        }
        // Only the first non-null context is kept, and later init calls reuse it; the application
        // context avoids holding on to an Activity.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        try {
            WsgSecInfo.init(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            //初始化tokenmanager
            TokenManager.getInstance().init(context);
            //安全sdk的config对象注入
            com.didi.security.wireless.SecurityManager.setConfigure(new SecurityConfigure());
            //注册config
            ConfigStore.getInstance(appContext).register(
                    new WsgTimeInterceptorApolloConfig());
            //配置信息、初始化信息注入安全sdk
            com.didi.security.wireless.SecurityManager.initialize(context, null, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // These calls sit outside the try above, so they still run when the security manager fails
        // to start, and any exception they throw reaches the caller.
        DeferredInitializer.init(context);
        ContextInitializer.init(context);
        FaceSdkInitializer.initSdks(context);
    }

    public synchronized static void setMode(Context context, uMode mode) {
        try {
            SecurityLib.setsContext(context);
            // The toggle defaults to true when no remote value is known, so modes apply unless the
            // toggle is switched off. The result is kept in the public volatile field for other
            // threads.
            modeControlEnabled = Apollo.getToggle("wsg_init_mode_set_controller", true).allow();
            if (modeControlEnabled) {
                switch (mode) {
                    case UNCOM:
                        com.didi.security.wireless.SecurityManager.setUserMode(com.didi.security.wireless.SecurityManager.userMode.UNCOM);
                        break;
                    case COM:
                        com.didi.security.wireless.SecurityManager.setUserMode(com.didi.security.wireless.SecurityManager.userMode.COM);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 签名
     */
    public static String prepareSign(String path, byte[] body) {
        return com.didi.security.wireless.SecurityManager.prepareSign(path, body);
    }

    public static String doSign(String path) {
        return com.didi.security.wireless.SecurityManager.doSign(path);
    }

    /**
     * 信息收集
     */
    public static String collect(String apiPathWithRawQuery) {
        try {
            URL url = new URL(apiPathWithRawQuery);
            return com.didi.security.wireless.SecurityManager.collect(url.getHost() + url.getPath()/*对应URL的API地址*/);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public enum uMode {
        COM,
        UNCOM
    }
}
