/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. Hands over the reply parsed
 * by Gson into the class given.
 */
package com.zhy.http.okhttp.b;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

public abstract class f<T> extends Callback<T> {

    private final Class<T> cls;

    public f(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T parseNetworkResponse(String body) {
        return new Gson().fromJson(body, cls);
    }
}
