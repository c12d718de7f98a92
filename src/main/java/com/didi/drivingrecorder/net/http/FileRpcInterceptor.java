/*
 * Adds common headers to each request and, when HttpManager.signEnabled is set, signs it
 * POST-style. The sign-parameter path segment is cut out of the URL, a ts timestamp is appended,
 * and RequestSigner.createPostSign computes a sign header over the ts pair and the decoded
 * parameter text.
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
public class FileRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private final String SIGN = "sign";
    private final String TS = "ts=";

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();

        //1. 添加公共Header
        HttpManager.addCommonHeaders(builder);

        String url = chain.getRequest().getUrl();
        //2. 添加Sign信息
        if (HttpManager.signEnabled) {
            String requestSign = RequestSigner.extractSignParam(url);
            if (!TextUtils.isEmpty(requestSign)) {
                // The segment is removed together with its leading slash. If the extracted value
                // is SignParam=%7B%7D, then /up/SignParam=%7B%7D becomes /up, and the next two
                // steps turn the value into {}.
                url = url.replace("/" + requestSign, "");
            }
            requestSign = requestSign.replace("SignParam=", "");
            requestSign = URLDecoder.decode(requestSign);
            String signTs = TS + System.currentTimeMillis();
            // If ts= is already present, no sign is added, and the builder keeps the request's
            // original URL, because setUrl is only called inside this block.
            if (!url.contains(TS)) {
                url = (url.contains("?")) ? (url + "&" + signTs) : (url + "?" + signTs);
                String signValue = RequestSigner.createPostSign(signTs, requestSign, HttpManager.debugEnabled, HttpManager.srcValue);
                AppLogger.debug("xc", "FileRpcInterceptor getSign =" + signValue);
                // 先删除原来的sign
                builder.removeHeaders(SIGN);
                HttpManager.addHeader(builder, SIGN, signValue);
                url = HttpManager.resolveUrl(url);
                builder.setUrl(url);
            }
        }
        AppLogger.debug("xc", "FileRpcInterceptor end url=" + url);
        return chain.proceed(builder.build());
    }
}
