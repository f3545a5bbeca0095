/*
 * Converts dp to pixels by the app's display density, plus 0.5 so a truncating cast rounds.
 */
package com.yg.wz.multibase.uitls;

import com.yg.wz.multibase.app.WZApplication;

public class DensityUtil {

    public static float dp2px(float dp){
        float density= WZApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        return dp*density+0.5f;
    }
}
