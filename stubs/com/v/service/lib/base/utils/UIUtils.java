/*
 * Stand-in for the app maker's base library (com.v.service.lib): screen adaptation helper.
 * Design sizes are given for a 768x1280 screen and scaled to the real display metrics.
 */
package com.v.service.lib.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {

    public static final float STANDARD_WIDTH = 768f;
    public static final float STANDARD_HEIGHT = 1280f;

    private static UIUtils instance;

    private final int displayWidth;
    private final int displayHeight;

    private UIUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Portrait sizes: the shorter side is the width.
        displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The display metrics are read once, on the first call.
     */
    public static synchronized UIUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UIUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Design width units to pixels.
     */
    public int getWidth(int designPx) {
        return (int) (designPx * displayWidth / STANDARD_WIDTH);
    }

    /**
     * Design height units to pixels.
     */
    public int getHeight(int designPx) {
        return (int) (designPx * displayHeight / STANDARD_HEIGHT);
    }
}
