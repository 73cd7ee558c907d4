/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. Hands over the reply's text.
 */
package com.zhy.http.okhttp.callback;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(String body) {
        return body;
    }
}
