/*
 * Process-wide static state shared by HTTP calls: registered headers, response interceptors, an
 * optional host resolver and the flags stored by init. init records the context and flags and,
 * only when signing is on and src is non-empty, registers the src and signVersion headers.
 * addCommonHeaders then copies version, device and registered headers onto each request builder,
 * applyInterceptors runs every registered interceptor over a parsed response, and resolveUrl
 * rewrites a URL's host part through the resolver. addCommonHeaders reads the context saved by
 * init, so init is expected to run first.
 */
package com.didi.drivingrecorder.net.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.util.AppContextHelper;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.CollectionUtil;
import com.didi.dr.util.SystemInfoUtils;
import com.didi.dr.util.TextEncodeUtils;
import com.didi.dr.util.VersionInfoProvider;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpManager {
    /**
     * Created lazily by setHeader; setHeader replaces any header with the same name, so each name
     * appears at most once, and values are stored already passed through encodeWithDefault.
     */
    private static CopyOnWriteArrayList<HttpHeader> headers;
    /**
     * Created lazily by addInterceptor; applyInterceptors walks it in insertion order.
     */
    private static CopyOnWriteArrayList<ResponseInterceptor> interceptors;
    private static Context context;
    public static boolean signEnabled;
    public static String srcValue;
    public static boolean debugEnabled;
    public static boolean devMode;
    private static HostResolver hostResolver;


    public static void init(Context context, boolean sign, boolean debug, String src) {
        HttpManager.context = AppContextHelper.getContext(context);
        HttpManager.signEnabled = sign;
        HttpManager.debugEnabled = debug;
        HttpManager.srcValue = src;
        // Calling init again with sign false does not remove headers registered by an earlier
        // call.
        if (!TextUtils.isEmpty(src) && sign) {
            HttpManager.setHeader("src", src);
            HttpManager.setHeader("signVersion", "2.0");
        }
    }

    /**
     * A null builder is ignored. Each group of headers sits in its own try so a failing lookup,
     * such as the IMEI, only drops that group; inside a group, an exception skips the headers
     * after it. Registered headers are added last, after the device headers.
     */
    public static void addCommonHeaders(HttpRpcRequest.Builder builder) {
        if (builder == null) {
            return;
        }

        try {
            // Index 1 holds the version code and index 0 the version name.
            String[] appVersionInfo = VersionInfoProvider.getAppVersionInfo(context);
            addHeader(builder, "versionCode", appVersionInfo[1]);
            addHeader(builder, "versionName", appVersionInfo[0]);
        } catch (Exception e) {
            AppLogger.debug("initBuilder", Log.getStackTraceString(e));
        }
        try {
            addHeader(builder, "imei", SystemInfoUtils.getIMEI(context));
        } catch (Exception e) {
            AppLogger.debug("initBuilder", Log.getStackTraceString(e));
        }

        try {
            addHeader(builder, "manufacturer", Build.MANUFACTURER);
            addHeader(builder, "systemVersion", SystemInfoUtils.getSystemBuildDisplayId());
            addHeader(builder, "deviceId", SystemInfoUtils.getDeviceId());
        } catch (Exception e) {
            AppLogger.debug("initBuilder", Log.getStackTraceString(e));
        }

        if (!CollectionUtil.isEmpty(headers)) {
            addHeaders(builder, headers);
        }
    }

    /**
     * A null or empty name is logged and the header dropped; the value goes through
     * TextEncodeUtils before being set on the builder.
     */
    public static void addHeader(HttpRpcRequest.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            builder.addHeader(name, TextEncodeUtils.toStringSafe(TextEncodeUtils.encodeWithDefault(value)));
        } else {
            Log.e("addHeader", "name = " + name);
        }
    }

    public static void addHeaders(HttpRpcRequest.Builder builder, List<HttpHeader> headers) {
        if (!CollectionUtil.isEmpty(headers)) {
            for (HttpHeader header : headers) {
                addHeader(builder, header.getName(), header.getValue());
            }
        }
    }

    /**
     * Double-checked creation under the class lock keeps two first callers from each installing
     * their own list. An existing header with the same name is removed and the new one appended,
     * so a replaced header moves to the end of the list.
     */
    public static void setHeader(String name, String value) {
        if (headers == null) {
            synchronized (HttpManager.class) {
                if (headers == null) {
                    headers = new CopyOnWriteArrayList<>();
                }
            }
        }
        HttpHeader originHeader = null;
        for (HttpHeader header : headers) {
            if (header != null) {
                if (name.equals(header.getName())) {
                    originHeader = header;
                    break;
                }
            }
        }
        if (originHeader != null) {
            headers.remove(originHeader);
        }
        headers.add(new SimpleHttpHeader(name, TextEncodeUtils.encodeWithDefault(value)));
    }

    /**
     * Null interceptors are accepted here and skipped by applyInterceptors.
     */
    public static void addInterceptor(ResponseInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new CopyOnWriteArrayList<>();
        }
        interceptors.add(interceptor);
    }

    /**
     * Every non-null interceptor receives the same result object, in the order they were added.
     */
    public static <T extends BaseResponse> void applyInterceptors(T result) {
        if (interceptors != null) {
            for (ResponseInterceptor interceptor : interceptors) {
                if (interceptor != null) {
                    interceptor.interceptor(result);
                }
            }
        }
    }

    public static String resolveUrl(String url) throws IOException {
        if (hostResolver != null) {
            if (hostResolver.isSynced(url)) {
                try {
                    URL u = new URL(url);
                    String path = u.getPath();
                    String s = hostResolver.resolvePath(path);
                    if (TextUtils.isEmpty(s)) {
                        return url;
                    }
                    return s + u.getFile();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            } else {
                throw new IOException("Host config is not synced!");
            }
        }
        return url;
    }

    /**
     * resolvePath maps a URL path to the prefix placed before that path and its query; isSynced
     * gates whether resolveUrl may use it for a given URL.
     */
    public interface HostResolver {
        String resolvePath(String path);

        boolean isSynced(String url);
    }

}
