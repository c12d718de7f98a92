/*
 * Signing interceptor that also pulls a detectId out of the decoded sign-parameter JSON and adds
 * it to the query. With signing on, detectId joins the ts pair both in the URL and in the signed
 * text. With signing off, detectId is appended alone, any sign header is removed, and the URL is
 * always resolved and set. The untyped intercept delegates to the typed method, so the chain must
 * carry HttpRpcRequest and HttpRpcResponse.
 */
package com.didi.drivingrecorder.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.GsonHelper;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;

/**
 * Http签名拦截器，附带detectId参数
 */
public class HttpRpcAlgorithmInterceptor implements RpcInterceptor {
    @Override
    public RpcResponse intercept(RpcChain chain) throws IOException {
        return interceptWithDetectId(chain);
    }

    public HttpRpcResponse interceptWithDetectId(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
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

        // A missing or unparsable parameter, or a detectId of 0 or less, yields an empty detectId
        // pair.
        int detectId = parseDetectId(requestSign);
        String detectIdParam = detectId <= 0 ? "" : "detectId=" + detectId;

        // 添加链接GET参数
        if (HttpManager.signEnabled) {
            String signTs = TS + System.currentTimeMillis();
            // With detectId 42 and a current time of 1000 ms, the pair becomes
            // ts=1000&detectId=42; without a detectId it stays ts=1000.
            signTs = (TextUtils.isEmpty(detectIdParam)) ? signTs : signTs + "&" + detectIdParam;

            // If ts= is already present, no sign is added, and the builder keeps the request's
            // original URL, because setUrl is only called inside this block.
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
        } else {
            // The detectId is not added when the URL already carries one or when there is none to
            // add.
            if (!url.contains("detectId=") && !TextUtils.isEmpty(detectIdParam)) {
                url = (url.contains("?")) ? (url + "&" + detectIdParam) : (url + "?" + detectIdParam);
            }
            // 先删除原来的sign
            builder.removeHeaders(SIGN);
            url = HttpManager.resolveUrl(url);
            builder.setUrl(url);
        }

        AppLogger.debug("xc", "HttpRpcInterceptor end url=" + url);
        return chain.proceed(builder.build());
    }

    /**
     * Returns -1 for empty input, when GsonHelper returns null, or when parsing throws. A JSON
     * object without detectId gives the field default of 0.
     */
    private int parseDetectId(String requestSign) {
        int detectId = -1;
        if (TextUtils.isEmpty(requestSign)) {
            return detectId;
        }

        try {
            AlgorithmCommonParams commonParams = GsonHelper.fromJson(requestSign, AlgorithmCommonParams.class);
            if (commonParams != null) {
                detectId = commonParams.getDetectId();
            }
        } catch (Throwable t) {
            AppLogger.error("AlgorithmInterceptor", "获取detectId异常:" + Log.getStackTraceString(t));
        }
        return detectId;
    }

    /**
     * Binding target for the parameter JSON; only detectId is read from it.
     */
    public static class AlgorithmCommonParams implements Serializable {
        private int detectId;

        public int getDetectId() {
            return detectId;
        }

        public void setDetectId(int detectId) {
            this.detectId = detectId;
        }
    }


    private final String SIGN = "sign";
    private final String TS = "ts=";
}
