/*
 * Signs every request whatever HttpManager.signEnabled says. It adds common headers, strips the
 * sign-parameter path segment, appends ts, and sets a GET-style sign header computed over ts, the
 * decoded parameter text and the HTTP method. When signEnabled is off it also adds signVersion
 * 2.0, and it always replaces the src header with HttpManager.srcValue.
 */
package com.didi.drivingrecorder.net.http;

import android.text.TextUtils;

import com.didi.dr.util.AppLogger;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Http签名拦截器
 */
public class HttpEnforceSignRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private final String SIGN = "sign";
    private final String TS = "ts=";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();

        //1. 添加公共Header
        HttpManager.addCommonHeaders(builder);

        String url = chain.getRequest().getUrl();
        //2. 添加Sign信息
        String requestSign = RequestSigner.extractSignParam(url);
        if (!TextUtils.isEmpty(requestSign)) {
            url = url.replace("/" + requestSign, "");
        }
        requestSign = requestSign.replace("SignParam=", "");
        requestSign = URLDecoder.decode(requestSign);
        String signTs = TS + System.currentTimeMillis();
        // A URL that already carries ts= skips signing, header replacement and resolution, and the
        // builder keeps the request's original URL, because setUrl is only reached inside this
        // block.
        if (!url.contains(TS)) {
            url = (url.contains("?")) ? (url + "&" + signTs) : (url + "?" + signTs);
            String signValue = RequestSigner.createGetSign(signTs, requestSign, chain.getRequest().getMethod(), HttpManager.debugEnabled, HttpManager.srcValue);
            AppLogger.debug("xc", "HttpRpcInterceptor getSign =" + signValue);
            // 先删除原来的sign
            builder.removeHeaders(SIGN);
            HttpManager.addHeader(builder, SIGN, signValue);
            if (!HttpManager.signEnabled) {
                HttpManager.addHeader(builder, "signVersion", "2.0");
            }
            // Any earlier src header is dropped first, so the request carries only srcValue, the
            // same value the sign was computed with.
            builder.removeHeaders("src");
            builder.addHeader("src", HttpManager.srcValue);
            url = HttpManager.resolveUrl(url);
            builder.setUrl(url);
        }

        AppLogger.debug("xc", "HttpRpcInterceptor end url=" + url);
        return chain.proceed(builder.build());
    }
}
