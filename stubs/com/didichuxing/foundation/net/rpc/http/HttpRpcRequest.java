// Stand-in for the maker's RPC library (foundation rpc): written from its callers in this project.
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** One HTTP call as the interceptors see it: url (with its query), method, headers and body. */
public class HttpRpcRequest {
    private final String url;
    private final HttpMethod method;
    private final List<HttpHeader> headers;
    private final String contentType;
    private final byte[] body;

    private HttpRpcRequest(Builder b) {
        url = b.url;
        method = b.method;
        headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        contentType = b.contentType;
        body = b.body;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public Builder newBuilder() {
        Builder b = new Builder().setUrl(url).setBody(method, contentType, body);
        b.headers.addAll(headers);
        return b;
    }

    public static class Builder {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private final List<HttpHeader> headers = new ArrayList<>();
        private String contentType;
        private byte[] body;

        public Builder addHeader(String name, String value) {
            headers.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder removeHeaders(String name) {
            for (Iterator<HttpHeader> it = headers.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBody(HttpMethod method, String contentType, byte[] body) {
            this.method = method;
            this.contentType = contentType;
            this.body = body;
            return this;
        }

        public HttpRpcRequest build() {
            return new HttpRpcRequest(this);
        }
    }
}
