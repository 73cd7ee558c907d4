/*
 * Logs each Callback event tagged with the presenter's generic type, read by reflection from the
 * wrapped DataCallback.
 */
package com.pellezo.share.module.my.callback;

import android.util.Log;

import com.pellezo.share.module.my.callback2.DataCallback;

import java.lang.reflect.ParameterizedType;

public class LoggingCallback implements Callback {
    private DataCallback presenter;

    public LoggingCallback(DataCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter's class must directly extend a parameterized class whose first type argument
     * is a plain class; otherwise either cast throws.
     */
    @Override
    public void onEvent(String method, String msg) {
        // first type argument of the presenter's generic superclass
        Class type = (Class) ((ParameterizedType) presenter.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Log.i("app_msg", type + "------" + method + "------" + msg);
    }
}
