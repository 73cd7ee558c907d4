/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. A GET request; the params
 * go into the URL's query.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), blank(entry.getValue()));
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
