/*
 * Thin wrappers over android.util.Log: debug messages under one fixed tag, and errors logged with
 * their stack trace.
 */
package com.app.base.util;

import android.util.Log;

/**
 * The app's log lines, all under one tag unless a caller names its own.
 */
public class LogUtils {

    private static final String TAG = "share";

    public static void msg(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never gets null.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * A null tag logs under the app's tag.
     */
    public static void error(String tag, Throwable e) {
        Log.e(tag == null ? TAG : tag, String.valueOf(e), e);
    }
}
