/*
 * A small working replacement for an outside library that no registry serves: a changed copy of
 * an HTTP helper whose error callback hands over a code and a message. The error: a() its code,
 * b() its message.
 */
package com.zhy.http.okhttp.utils;

public class e {

    private final int code;
    private final String message;

    public e(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
