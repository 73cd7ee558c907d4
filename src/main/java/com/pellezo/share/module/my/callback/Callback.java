/*
 * Single-method listener receiving a method name and message text, implemented by LoggingCallback.
 */
package com.pellezo.share.module.my.callback;

public interface Callback {
    void onEvent(String method, String msg);
}
