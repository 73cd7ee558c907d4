/*
 * Static access to one private preferences file, held in a static field that init fills. Every
 * value is stored as a String and read back through the String key type. Writes use apply, so they
 * reach disk in the background.
 */
package com.app.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. init must be given the application context at start, before any
 * get or put.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Null until init runs; a get, put or remove before then throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing String key gives "".
     */
    public static Object get(String key, SpKeyType type) {
        switch (type) {
            case String:
                return sp.getString(key, "");
            default:
                return null;
        }
    }

    /**
     * Values are stored as Strings; null is stored as "".
     */
    public static void put(String key, Object value) {
        // The value's toString is what is stored, so putting 5 reads back as "5".
        sp.edit().putString(key, value == null ? "" : value.toString()).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public enum SpKeyType {
        String,
    }
}
