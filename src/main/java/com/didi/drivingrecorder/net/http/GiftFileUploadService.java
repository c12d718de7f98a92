/*
 * Uploads a file with form fields as a multipart POST through its own OkHttp client, outside the
 * RPC interceptor chain, and hands the parsed JSON reply to an RpcService callback on the main
 * thread. enqueue copies HttpManager's common headers and takes the request's URL or else the
 * provider's. It then optionally appends ts and a sign header, resolves the URL and queues the
 * call. Form fields come from the request object flattened through Gson and JSONObject, and the
 * reply type comes from the callback's generic argument. A single shared instance holds the
 * client, which the setters configure and release resets.
 */
package com.didi.drivingrecorder.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.dr.util.AppLogger;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于上传gift业务的文件
 */


public class GiftFileUploadService {

    /**
     * Supplies the upload URL when a FileRequest carries none, so it must be set before enqueueing
     * such a request.
     */
    public interface UrlProvider {
        String getRequestUri();
    }

    private final String TAG = "GiftUploadService";

    private static GiftFileUploadService instance;

    private final String SIGN = "sign";
    private final String TS = "ts=";
    private final String FILE = "file";

    private UrlProvider provider;

    private OkHttpClient mOkHttpClient;

    private GiftFileUploadService() {
    }

    /**
     * Locks on the class on every call and creates the single instance on first use.
     */
    public static GiftFileUploadService getInstance() {
        synchronized (GiftFileUploadService.class) {
            if (instance == null) {
                synchronized (GiftFileUploadService.class) {
                    instance = new GiftFileUploadService();
                }
            }
        }
        return instance;
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        getOkHttpClient().getDispatcher().setMaxRequestsPerHost(maxRequestsPerHost);
    }

    /**
     * Builds the client lazily with RootCATransporter's socket factories. Every setter goes
     * through here, so configuring the service also creates the client.
     */
    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            RootCATransporter transporter = new RootCATransporter();
            mOkHttpClient.setSslSocketFactory(transporter.getSslSocketFactory());
            mOkHttpClient.setSocketFactory(transporter.getSocketFactory());
        }
        return mOkHttpClient;
    }

    public void setMaxRequests(int maxRequests) {
        getOkHttpClient().getDispatcher().setMaxRequests(maxRequests);
    }

    /**
     * Evicts pooled connections and drops the client. The next use rebuilds it with default limits
     * and timeouts, so earlier setter calls must be repeated.
     */
    public void release() {
        if (mOkHttpClient != null) {
            mOkHttpClient.getConnectionPool().evictAll();
            mOkHttpClient = null;
        }
    }

    public void setUrlProvider(UrlProvider provider) {
        this.provider = provider;
    }

    public void setTimeout(int readTimeout, TimeUnit readTimeUnit, int writeTimeout, TimeUnit writeTimeUnit) {
        getOkHttpClient().setReadTimeout(readTimeout, readTimeUnit);
        getOkHttpClient().setWriteTimeout(writeTimeout, writeTimeUnit);
    }

    /**
     * Network and parse outcomes arrive later on the main thread. An exception while building the
     * request, such as a stream that can't be read or request JSON that fails to parse, reaches
     * callback.onFailure at once on the calling thread.
     */
    public <T> void enqueue(FileRequest fileRequest, final RpcService.Callback<T> callback) {
        try {
            RequestBody requestBody = buildRequestBody(fileRequest);
            Request.Builder builder = new Request.Builder();

            // Header
            HttpRpcRequest.Builder tmp = new HttpRpcRequest.Builder();
            // Headers are collected by letting HttpManager fill a throwaway RPC builder, then
            // copied name by name onto the OkHttp request.
            HttpManager.addCommonHeaders(tmp);
            HttpRpcRequest request = tmp.build();
            for (HttpHeader header: request.getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }

            String signTs = TS + System.currentTimeMillis();

            String url;
            // A non-empty URL on the request wins; the provider is asked only otherwise.
            if(TextUtils.isEmpty(fileRequest.getUrl())){
                url = provider.getRequestUri();
            }else {
                url = fileRequest.getUrl();
            }

            if (HttpManager.signEnabled) {
                url = url + ((url.contains("?")) ? "&" : "?") + signTs;
                // The signed text is everything after the first ?, so for host/up?a=1&ts=5 it is
                // a=1&ts=5. It is paired with the request object's JSON, and the file content is
                // not part of the sign.
                String sign = RequestSigner.createPostSign(url.split("\\?")[1], new Gson().toJson(fileRequest.getRequest()), HttpManager.debugEnabled, HttpManager.srcValue);
                builder.addHeader(SIGN, sign);
            }

            // Resolution happens after signing, so the sign covers the query as it stood before
            // resolveUrl.
            url = HttpManager.resolveUrl(url);

            Request contentRequest = builder.url(url)
                    .post(requestBody).build();
            getOkHttpClient().newCall(contentRequest).enqueue(new MainThreadCallback<>(callback));
            AppLogger.debug(TAG, "mOkHttpClient max Requests: " + getOkHttpClient().getDispatcher().getMaxRequests());
            AppLogger.debug(TAG, "mOkHttpClient max Requests per host: " + getOkHttpClient().getDispatcher().getMaxRequestsPerHost());
        } catch (Exception e) {
            AppLogger.error(TAG, e.toString());
            if (callback != null) {
                callback.onFailure(new IOException(e));
            }
        }

    }

    /**
     * Adapts OkHttp's worker-thread callback to RpcService.Callback and posts each delivered
     * result onto the main looper.
     */
    private class MainThreadCallback<T> implements Callback {

        private RpcService.Callback<T> callback;
        private Handler handler;

        private MainThreadCallback(RpcService.Callback<T> callback) {
            this.callback = callback;
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onFailure(Request request, final IOException ex) {
            if (ex != null) {
                deliverFailure(ex);
            } else {
                deliverFailure(new IOException("OKhttp request failed!"));
            }
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            if (response == null) {
                deliverFailure(new IOException("OKhttp response is null!"));
                return;
            }

            String content = null;
            try {
                content = new String(response.body().bytes(), "utf-8");
                response.body().close();
            } catch (IOException e) {
                deliverFailure(e);
            }


            // The status code is not checked. Any non-empty body goes to parsing, and an empty one
            // is reported together with its code.
            if (TextUtils.isEmpty(content)) {
                deliverFailure(new IOException("Request failed! Response code = " + response.code() + " content is null"));
            } else {
                parseResponse(content);
            }
        }

        private void deliverSuccess(final T result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

        private void deliverFailure(final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }

        /**
         * Gson syntax errors and any other throwable, including one from type resolution, become
         * IOException failures that carry the raw body text.
         */
        private void parseResponse(final String content) {
            T result = null;
            try {
                AppLogger.debug(TAG, "conetnt:" + content);
                if (!TextUtils.isEmpty(content) && callback != null) {
                    result = new Gson().fromJson(content, (resolveResultType(callback)));
                    deliverSuccess(result);
                }
            } catch (JsonSyntaxException e) {
                deliverFailure(new IOException("Gson parse failed: \n" + content));
            } catch (Throwable e) {
                deliverFailure(new IOException("Response parse failed: \n" + content));
            }
        }

        /**
         * 通过反射解析Callback泛型类型
         */
        private Type resolveResultType(RpcService.Callback<T> callback) {
            // Only interfaces declared directly on the callback's own class are searched. The
            // callback must therefore implement RpcService.Callback<X> itself, as new
            // RpcService.Callback<Foo>() {} does, and X, here Foo, becomes the Gson target type.
            Type[] types = callback.getClass().getGenericInterfaces();
            int length = types.length;
            Type targetType = null;
            for (int i = 0; i < length; i++) {
                Type type = types[i];
                // The interface is matched by its class name appearing in the type's string form.
                if (type.toString().contains(RpcService.Callback.class.getName())) {
                    targetType = type;
                    break;
                }
            }
            Type[] args = ((ParameterizedType) targetType).getActualTypeArguments();
            return args[0];
        }
    }

    /**
     * Builds a form whose text fields are the flattened request values and whose single file part
     * is named file, with no media type.
     */
    private RequestBody buildRequestBody(FileRequest fileRequest) throws JSONException, IOException {
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);

        Map<String, Object> params = mapRequestBody(fileRequest.getRequest());
        Set<String> keys = params.keySet();
        String[] keysArrays = new String[keys.size()];
        keys.toArray(keysArrays);
        // Keys are copied to an array first, and each value is sent as String.valueOf, so numbers
        // and booleans are sent as their text form.
        for (String key : keysArrays) {
            builder.addFormDataPart(key, String.valueOf(params.get(key)));
        }

        // 添加文件
        if (fileRequest.getData() != null) {
            // File content comes from the first source present: in-memory bytes, then a non-empty
            // path, then the stream.
            builder.addFormDataPart(FILE, fileRequest.getFileName(), RequestBody.create(null, fileRequest.getData()));
        } else if (!TextUtils.isEmpty(fileRequest.getFilePath())) {
            builder.addFormDataPart(FILE, fileRequest.getFileName(),
                    RequestBody.create(null, new File(fileRequest.getFilePath())));
        } else {
            // The stream is read fully into memory here, before the call is queued.
            builder.addFormDataPart(FILE, fileRequest.getFileName(),
                    RequestBody.create(null, okio.Okio.buffer(okio.Okio.source(fileRequest.getStream())).readByteArray()));
        }

        return builder.build();
    }

    private Map<String, Object> mapRequestBody(Object params) throws JSONException {
        return parseJson(new JSONObject(new Gson().toJson(params)));
    }

    /**
     * Nested objects are merged into the top level without a prefix, so {a:1, b:{c:2}} becomes
     * a=1, c=2 and b disappears. A nested key equal to another key overwrites the value stored
     * earlier in iteration order.
     */
    private Map<String, Object> parseJson(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();

            if (jsonObject.get(key) != null && jsonObject.get(key) instanceof JSONObject) {
                map.putAll(parseJson((JSONObject) jsonObject.get(key)));
            } else {
                map.put(key, jsonObject.get(key));
            }
        }
        return map;
    }
}
