/*
 * Stand-in for the app maker's base library (com.v.service.lib): string checks.
 */
package com.v.service.lib.base.utils;

public class StringUtil {

    /**
     * True for null, "" and whitespace-only text.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }
}
