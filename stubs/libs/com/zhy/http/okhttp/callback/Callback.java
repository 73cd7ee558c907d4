/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. What a request's caller
 * hears, all on the main thread: onBefore, then onResponse or onError, then onAfter.
 */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.utils.e;

import okhttp3.Call;
import okhttp3.Request;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, e error, int id);

    public abstract void onResponse(T response, int id);

    /** Turns the reply's text into what onResponse receives (called off the main thread). */
    public abstract T parseNetworkResponse(String body) throws Exception;
}
