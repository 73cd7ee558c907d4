/*
 * Whole-string regular expression checks for sign-up input. They test only the shape of the text.
 */
package com.app.base.util;

public class PhoneUtils {

    /**
     * An 11-digit mobile number starting with 1. Null gives false.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 6 to 18 letters or digits. Null gives false.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,18}$");
    }
}
