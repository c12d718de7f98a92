// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): the toggles and their
// parameters come from apollo.json beside it; a toggle not there is off, a parameter not there comes
// back at the caller's default.
package com.didichuxing.apollo.sdk;

import android.content.Context;

import com.didichuxing.apollo.sdk.event.ApolloEventListener;
import com.didichuxing.apollo.sdk.listener.OnStateChangeListener;
import com.didichuxing.apollo.sdk.params.ParamsInterceptor;

public final class ApolloToggle {
    private ApolloToggle() {
    }

    public static Toggle getToggle(String name) {
        return (Toggle) Apollo.getToggle(name);
    }

    public static void init() {
    }

    public static void init(Context context) {
    }

    public static void release() {
    }

    public static void setServerUrl(String url) {
    }

    public static void setNamespace(String namespace) {
    }

    public static void setAutoRefresh(boolean autoRefresh, long intervalMs) {
    }

    public static void setEventListener(ApolloEventListener listener) {
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
    }

    public static void setParamsInterceptor(ParamsInterceptor interceptor) {
    }

    public static void addStateChangeListener(OnStateChangeListener listener) {
    }

    public static void startPolling() {
    }

    public static void fetch() {
    }
}
