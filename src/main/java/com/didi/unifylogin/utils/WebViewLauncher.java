/*
 * Builds a page URL and hands it to the registered WebView callback inside a PageInfo that also
 * carries the activity and title. For common web pages, base request parameters from BaseParam are
 * merged with the extra map; otherwise only the extra map is added. addParamsToUrl then decides
 * where the query goes relative to a '#' fragment, and appendQueryParams adds each pair through
 * Uri.Builder. Nothing happens when no callback is registered or the activity is null.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.unifylogin.base.net.pojo.request.BaseParam;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.params.PageInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewLauncher {

    public static void openWebView(Activity currentActivity, String url, String title,
                                   Map<String, String> map, boolean isWebCommon) {
        LoginListeners.WebViewCallback webViewCallback = LoginListenerRegistry.getWebViewCallback();
        if (webViewCallback == null || currentActivity == null) {
            return;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.setActivity(currentActivity);
        pageInfo.setTag(title);
        if (isWebCommon) {
            String showUrl = buildParamUrl(currentActivity, url, map);
            pageInfo.setUrl(showUrl);
        } else {
            pageInfo.setUrl(addParamsToUrl(url, map));
        }
        webViewCallback.callWebView(pageInfo);
    }

    private static String buildParamUrl(Context context, String url, Map<String, String> extParams) {
        // An empty url is returned as is. Base parameters go in first, so a key in extParams
        // overrides the same base key.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        BaseParam baseParam = new BaseParam(context, -1);
        Map<String, String> params = baseParam.getBaseMap();
        if (params == null) {
            params = new HashMap<>();
        }
        if (extParams != null) {
            params.putAll(extParams);
        }
        return addParamsToUrl(url, params);
    }

    // Query parameters go before the fragment; a "#/" fragment preceding the query is kept in place
    private static String addParamsToUrl(String url, Map<String, String> params) {
        String resultUrl = url;
        int queryStartPos = url.indexOf('?');
        int startPos = url.indexOf('#');
        // Branch for a URL with no query, no fragment, or a fragment after the query. For example,
        // "p?x=1#f" becomes "p?x=1&k=v#f", because the fragment is cut off before appending and
        // re-attached afterwards.
        if (queryStartPos == -1 || startPos == -1 || startPos >= queryStartPos) {
            if (startPos == -1) {
                resultUrl = appendQueryParams(url, params);
            } else {
                String tail = url.substring(startPos);
                resultUrl = appendQueryParams(url.substring(0, startPos), params) + tail;
            }
        } else {
            // Branch for a fragment before the query, as in "h/#/r?x=1". "#/" is swapped for "$$"
            // so that Uri.parse reads the route and its query as path and query rather than as a
            // fragment. The swap is undone after appending.
            if (resultUrl.contains("#/")) {
                resultUrl = resultUrl.replace("#/", "$$");
            }
            resultUrl = appendQueryParams(resultUrl, params);
            if (resultUrl.contains("$$")) {
                resultUrl = resultUrl.replace("$$", "#/");
            }
        }
        return resultUrl;
    }

    private static String appendQueryParams(String url, Map<String, String> params) {
        // A null map or an empty url leaves the url untouched.
        if (params == null) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // A null value is sent as an empty string. Uri.Builder percent-encodes both key and
            // value.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }
}
