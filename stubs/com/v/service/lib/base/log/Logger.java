/*
 * Stand-in for the app maker's base library (com.v.service.lib): log helper.
 * Thin wrapper over android.util.Log with one global switch that turns printing off.
 */
package com.v.service.lib.base.log;

import android.util.Log;

public class Logger {

    private static boolean printLogFlag = true;

    /**
     * Turns printing on or off for every later call.
     */
    public static void setPrintLogFlag(boolean flag) {
        printLogFlag = flag;
    }

    public static void i(String tag, String msg) {
        if (printLogFlag) {
            Log.i(tag, msg);
        }
    }

    /**
     * The third argument is "force": the message is printed even when printing is off.
     */
    public static void i(String tag, String msg, boolean force) {
        if (printLogFlag || force) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (printLogFlag) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, boolean force) {
        if (printLogFlag || force) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (printLogFlag) {
            Log.e(tag, msg);
        }
    }
}
