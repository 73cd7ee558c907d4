/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. The part the request
 * builders share.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B params(Map<String, String> params) {
        this.params = params;
        return self();
    }

    public B headers(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), blank(entry.getValue()));
            }
        }
        return new RequestCall(buildRequest(builder));
    }

    /** Sets url and body on the builder given and builds the request. */
    protected abstract Request buildRequest(Request.Builder builder);

    /** OkHttp refuses null values: they are sent as empty strings. */
    protected static String blank(String value) {
        return value == null ? "" : value;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
