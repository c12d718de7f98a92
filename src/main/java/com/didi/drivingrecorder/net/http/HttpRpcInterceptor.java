/*
 * Adds common headers, then either signs or only cleans the URL, depending on
 * HttpManager.signEnabled. Both paths strip the sign-parameter path segment. The signing path also
 * appends ts and sets a sign header computed over ts, the decoded parameter and the HTTP method.
 * The unsigned path removes any sign header and always resolves and sets the URL.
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
public class HttpRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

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
                url = url.replace("/" + requestSign, "");
            }
            requestSign = requestSign.replace("SignParam=", "");
            requestSign = URLDecoder.decode(requestSign);
            String signTs = TS + System.currentTimeMillis();
            // When ts= is already in the URL, the builder keeps the request's original URL,
            // because the stripped and resolved URL is only applied inside this block.
            if (!url.contains(TS)) {
                url = (url.contains("?")) ? (url + "&" + signTs) : (url + "?" + signTs);
                // 签名，参数加上请求时间戳 ts
                String signValue = RequestSigner.createGetSign(signTs, requestSign, chain.getRequest().getMethod(), HttpManager.debugEnabled, HttpManager.srcValue);
                AppLogger.debug("xc", "HttpRpcInterceptor getSign =" + signValue);
                // 先删除原来的sign
                builder.removeHeaders(SIGN);
                HttpManager.addHeader(builder, SIGN, signValue);
                url = HttpManager.resolveUrl(url);
                builder.setUrl(url);
            }
        }else{
            // Here the extracted parameter is only used to find the segment to remove; it is
            // neither decoded nor signed.
            String requestSign = RequestSigner.extractSignParam(url);
            if (!TextUtils.isEmpty(requestSign)) {
                url = url.replace("/" + requestSign, "");
            }
            // 先删除原来的sign
            builder.removeHeaders(SIGN);
            url = HttpManager.resolveUrl(url);
            builder.setUrl(url);
        }
        AppLogger.debug("xc", "HttpRpcInterceptor end url=" + url);
        return chain.proceed(builder.build());
    }
}
