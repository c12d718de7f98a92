/*
 * Holds the module's service implementations, each looked up once through the foundation
 * ServiceLoader when this class is first initialized, and hands them out through static getters.
 * getLoginApi and getUserInfo return the same objects as getBizApi and getStoreApi. initServices
 * initializes only the tracking service and records whether that worked in a flag that
 * isInitialized reads. A service whose loader is absent stays null for the life of the process.
 */
package com.didi.unifylogin.core;

import android.content.Context;

import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * 应用模块服务注册
 */
public class ServiceRegistry {

    /**
     * 登录相关
     */
    private static LoginBizApi bizApi = loadService(LoginBizApi.class);

    /**
     * 登录状态相关
     */
    private static LoginStoreApi storeApi = loadService(LoginStoreApi.class);

    /**
     * 账号相关
     */
    private static LoginAccountApi accountApi = loadService(LoginAccountApi.class);

    private static LoginUiApi uiApi = loadService(LoginUiApi.class);

    private static LoginTrackApi trackApi = loadService(LoginTrackApi.class);

    /**
     * Boxed Boolean, false until initServices succeeds.
     */
    private static Boolean initialized = false;

    public static LoginBizApi getBizApi() {
        return bizApi;
    }

    public static LoginStoreApi getStoreApi() {
        return storeApi;
    }

    public static LoginAccountApi getAccountApi() {
        return accountApi;
    }
    public static LoginUiApi getUiApi(){return  uiApi;}

    /**
     * The names the app's screens use: the login flow is the biz api, the user info is the store
     * api; the listener registry and the config are static holders.
     */
    public static LoginBizApi getLoginApi() {
        return bizApi;
    }

    public static LoginStoreApi getUserInfo() {
        return storeApi;
    }

    public static LoginListenerRegistry getListenerRegistry() {
        return LISTENER_REGISTRY;
    }

    public static LoginConfig getConfig() {
        return CONFIG;
    }

    private static final LoginListenerRegistry LISTENER_REGISTRY = new LoginListenerRegistry();

    /**
     * LoginConfig keeps all its state in static fields, so this instance only gives callers an
     * object to call through.
     */
    private static final LoginConfig CONFIG = new LoginConfig();

    public static Boolean isInitialized() {
        return initialized;
    }

    public static void initServices(Context context, ServiceInitConfig config) {
        try {
            trackApi.init(context, config);
            // Any Throwable from init is swallowed and leaves the flag false, including the
            // NullPointerException raised when trackApi failed to load. Callers learn of the
            // failure only through isInitialized.
            initialized = true;
        } catch (Throwable e) {
            initialized = false;
        }
    }
    private static <S> S loadService(Class<S> service) {
        final ServiceLoader serviceLoader = ServiceLoader.load(service);
        // A null loader yields a null service, which the getters then return unchanged.
        if (serviceLoader == null) {
            return null;
        }

        final S instance = (S) serviceLoader.get();
        return instance;
    }
}
