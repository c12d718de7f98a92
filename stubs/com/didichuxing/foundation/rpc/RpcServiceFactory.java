// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.AbstractDeserializer;
import com.didichuxing.foundation.io.AbstractSerializer;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the implementation of a declarative service interface: a dynamic proxy that reads the
 * annotations of the called method, builds the HTTP request, runs the interceptors, performs the
 * call with HttpURLConnection on a worker thread, reads the reply into the callback's type and
 * calls back on the thread that TargetThread names (the worker thread when it names none).
 */
public class RpcServiceFactory {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rpc-worker");
        t.setDaemon(true);
        return t;
    });

    public RpcServiceFactory(Context context) {
    }

    public <T extends RpcService> T newRpcService(final Class<T> service, final String baseUrl) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        call(service, baseUrl, method, args == null ? new Object[0] : args);
                        return null;
                    }
                }));
    }

    private static void call(Class<?> service, String baseUrl, Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        RpcService.Callback<Object> callback = null;
        Type resultType = Object.class;
        ThreadType thread = ThreadType.WORKER;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof RpcService.Callback) {
                callback = cast(args[i]);
                resultType = resultType(method.getGenericParameterTypes()[i], args[i].getClass());
                for (Annotation a : annotations[i]) {
                    if (a instanceof TargetThread) {
                        thread = ((TargetThread) a).value();
                    }
                }
            }
        }
        final RpcService.Callback<Object> cb = callback;
        final Type type = resultType;
        final ThreadType target = thread;
        WORKERS.execute(() -> {
            Object result = null;
            IOException failure = null;
            try {
                HttpRpcRequest request = buildRequest(baseUrl, method, args);
                HttpRpcResponse response = new Chain(interceptors(service, method), 0, request).proceed(request);
                if (response.getStatus() / 100 != 2) {
                    throw new IOException("HTTP " + response.getStatus());
                }
                Deserialization d = method.getAnnotation(Deserialization.class);
                AbstractDeserializer<?> deserializer = (AbstractDeserializer<?>) (d == null ? GsonDeserializer.class
                        : d.value()).getConstructor(Type.class).newInstance(type);
                result = deserializer.deserialize(new ByteArrayInputStream(response.getBody()));
                if (result == null) {
                    throw new IOException("empty reply");
                }
            } catch (IOException e) {
                failure = e;
            } catch (Exception e) {
                failure = new IOException(e);
            }
            if (cb != null) {
                deliver(cb, target, result, failure);
            }
        });
    }

    private static void deliver(RpcService.Callback<Object> cb, ThreadType thread, Object result, IOException failure) {
        Runnable r = () -> {
            if (failure != null) {
                cb.onFailure(failure);
            } else {
                cb.onSuccess(result);
            }
        };
        if (thread == ThreadType.MAIN) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    /** The callback's type argument: from the declared parameter, else from the callback's class. */
    private static Type resultType(Type declared, Class<?> callbackClass) {
        if (declared instanceof ParameterizedType) {
            return ((ParameterizedType) declared).getActualTypeArguments()[0];
        }
        for (Class<?> c = callbackClass; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>();
            supers.add(c.getGenericSuperclass());
            for (Type t : c.getGenericInterfaces()) {
                supers.add(t);
            }
            for (Type t : supers) {
                if (t instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return arg;
                    }
                }
            }
        }
        return Object.class;
    }

    private static List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors(Class<?> service, Method method)
            throws ReflectiveOperationException {
        Interception in = method.getAnnotation(Interception.class);
        if (in == null) {
            in = service.getAnnotation(Interception.class);
        }
        List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> list = new ArrayList<>();
        if (in != null) {
            for (Class<?> c : in.value()) {
                list.add(cast(c.getDeclaredConstructor().newInstance()));
            }
        }
        return list;
    }

    private static HttpRpcRequest buildRequest(String baseUrl, Method method, Object[] args) throws Exception {
        Serialization s = method.getAnnotation(Serialization.class);
        AbstractSerializer<Object> serializer = s == null ? null : cast(s.value().getDeclaredConstructor().newInstance());
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        byte[] body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof QueryParameter) {
                    addParams(query, ((QueryParameter) a).value(), args[i], serializer);
                } else if (a instanceof BodyParameter) {
                    String name = ((BodyParameter) a).value();
                    if (name.isEmpty() && args[i] != null) {
                        body = readAll(serialize(serializer, args[i]));
                    } else {
                        addParams(form, name, args[i], serializer);
                    }
                }
            }
        }
        Path path = method.getAnnotation(Path.class);
        String url = join(baseUrl, path == null ? "" : path.value());
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        Post post = method.getAnnotation(Post.class);
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder().setUrl(url);
        if (post != null) {
            builder.setBody(HttpMethod.POST, post.contentType(),
                    body != null ? body : form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return builder.build();
    }

    private static String join(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base + path;
    }

    /** An empty name spreads a map's entries or an object's top-level fields; null values are left out. */
    private static void addParams(StringBuilder out, String name, Object value, AbstractSerializer<Object> serializer)
            throws IOException {
        if (value == null) {
            return;
        }
        if (!name.isEmpty()) {
            append(out, name, text(value, serializer));
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) {
                    append(out, String.valueOf(e.getKey()), text(e.getValue(), serializer));
                }
            }
        } else {
            JsonObject json = JsonParser.parseString(new String(readAll(serialize(serializer, value)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    append(out, e.getKey(), e.getValue().isJsonPrimitive()
                            ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
    }

    private static String text(Object value, AbstractSerializer<Object> serializer) throws IOException {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return new String(readAll(serialize(serializer, value)), StandardCharsets.UTF_8);
    }

    private static void append(StringBuilder out, String name, String value) throws IOException {
        if (out.length() > 0) {
            out.append('&');
        }
        out.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static InputStream serialize(AbstractSerializer<Object> serializer, Object value) throws IOException {
        if (serializer == null) {
            return new ByteArrayInputStream(new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        }
        return serializer.serialize(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** Runs the interceptors in order; the last link performs the HTTP call. */
    private static class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors;
        private final int index;
        private final HttpRpcRequest request;

        Chain(List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors, int index, HttpRpcRequest request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return request;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request));
            }
            return perform(request);
        }
    }

    private static HttpRpcResponse perform(HttpRpcRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(request.getMethod().name());
            for (HttpHeader h : request.getHeaders()) {
                if (h.getValue() != null) {
                    conn.addRequestProperty(h.getName(), h.getValue());
                }
            }
            if (request.getMethod() == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            try {
                return new HttpRpcResponse(code, readAll(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
