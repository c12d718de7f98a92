/*
 * Builds RpcService instances through RpcServiceFactory, taking the base URL either from
 * ServerConfig or from the caller. When a sign object is given, Gson turns it into JSON, which is
 * URL-encoded and appended after SignParam=, and the service is created against that extended URL.
 */
package com.didi.drivingrecorder.user.lib.biz.net;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.net.URLEncoder;

public class RpcServiceHelper {
    /**
     * The SignParam text follows the resolved host directly, with no slash check, so a host
     * lacking a trailing slash gets none added.
     */
    public static <T extends RpcService> T createService(Class<T> serviceClass, Context context, Object signObj, boolean baseUrl) {

        if (signObj != null) {
            Gson gson = new Gson();
            String json = gson.toJson(signObj);
            return new RpcServiceFactory(context).newRpcService(serviceClass, resolveHost(baseUrl) + "SignParam=" + URLEncoder.encode(json));
        }
        return new RpcServiceFactory(context).newRpcService(serviceClass, resolveHost(baseUrl));
    }

    /**
     * Inserts a slash when baseUrl lacks one, so base and base/ both give base/SignParam=...; a
     * null baseUrl with a sign object throws NullPointerException at endsWith.
     */
    public static <T extends RpcService> T createService(Class<T> serviceClass, Context context, String baseUrl,Object signObj) {

        if (signObj != null) {
            Gson gson = new Gson();
            String json = gson.toJson(signObj);
            return new RpcServiceFactory(context).newRpcService(serviceClass, baseUrl+(baseUrl.endsWith("/")?"":"/") + "SignParam=" + URLEncoder.encode(json));
        }
        return new RpcServiceFactory(context).newRpcService(serviceClass, baseUrl);
    }

    /**
     * true selects ServerConfig.getBaseUrl, false selects ServerConfig.getIovUrl.
     */
    private static String resolveHost(boolean baseUrl) {
        if (baseUrl) {
            return ServerConfig.getBaseUrl();
        } else {
            return ServerConfig.getIovUrl();
        }
    }
}
