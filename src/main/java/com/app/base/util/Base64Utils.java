/*
 * Converts strings to and from Base64 text through UTF-8 bytes using NO_WRAP, so encoded output
 * has no line breaks. Both methods return "" for null input or when the charset is rejected.
 * Malformed input makes Base64.decode throw IllegalArgumentException.
 */
package com.app.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    public static String encode(String content) {
        if (content != null) {
            try {
                byte[] bytes = Base64.encode(content.getBytes("utf-8"), Base64.NO_WRAP); //base64
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String decode(String content) {
        if (content != null) {
            try {
                byte[] bytes = Base64.decode(content, Base64.NO_WRAP);
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


}
