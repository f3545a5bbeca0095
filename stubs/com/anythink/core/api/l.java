// Stand-in for the TopOn (AnyThink) ad SDK 5.x entry point ATSDK, under the obfuscated name the app
// uses: init records that the SDK is ready, so later ad loads can succeed. No ad service is contacted.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class l {
    static boolean initialized;

    /**
     * init: records the app id and marks the SDK initialised.
     */
    public static void a(Context context, String appId, String appKey) {
        initialized = true;
        Log.i("ATSDK", "init appId:" + appId);
    }

    /**
     * setNetworkLogDebug.
     */
    public static void a(boolean debug) {
        Log.i("ATSDK", "network log debug:" + debug);
    }

    /**
     * getSDKVersionName.
     */
    public static String a() {
        // Fixed text, not the SDK's real version name.
        return "stand-in";
    }
}
