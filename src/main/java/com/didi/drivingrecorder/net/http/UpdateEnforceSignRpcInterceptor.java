/*
 * Always signs, like the enforced interceptor, but derives its own src from
 * HttpManager.debugEnabled and never calls HttpManager.resolveUrl. It strips the sign-parameter
 * segment, appends ts, and signs over ts, the decoded parameter and the HTTP method. It adds
 * signVersion 2.0 when signEnabled is off and replaces the src header with the src used for
 * signing.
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
public class UpdateEnforceSignRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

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
        // With ts= already present, only the common headers change, and the request keeps its
        // original URL.
        if (!url.contains(TS)) {
            if (url.contains("?")) {
                url = url + "&" + signTs;
            } else {
                url = url + "?" + signTs;
            }
            String src;
            // The src chosen here is used both in the sign computation and in the header, so the
            // two always match.
            if (HttpManager.debugEnabled) {
                src = "2";
            } else {
                src = "101";
            }
            // 签名，参数加上请求时间戳 ts
            String signValue = RequestSigner.createGetSign(signTs, requestSign, chain.getRequest().getMethod(), HttpManager.debugEnabled, src);
            AppLogger.debug("xc", "HttpRpcInterceptor getSign =" + signValue);
            // 先删除原来的sign
            builder.removeHeaders(SIGN);
            HttpManager.addHeader(builder, SIGN, signValue);
            if (!HttpManager.signEnabled) {
                HttpManager.addHeader(builder, "signVersion", "2.0");
            }
            builder.removeHeaders("src");
            builder.addHeader("src", src);
            // The URL is set as built, without passing through resolveUrl.
            builder.setUrl(url);
        }

        AppLogger.debug("xc", "HttpRpcInterceptor end url=" + url);
        return chain.proceed(builder.build());
    }
}
