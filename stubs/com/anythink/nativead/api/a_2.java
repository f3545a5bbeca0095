// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATNative, under the obfuscated name the app uses: a
// request loads on the main looper (succeeding once the SDK is initialised and the placement id is
// non-empty) and leaves a NativeAd to take with getNativeAd.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.n;

import java.util.Map;

public class a_2 {
    private final Context context;
    private final String placementId;
    private final g listener;
    private Map<String, Object> localExtra;
    private i nativeAd;

    public a_2(Context context, String placementId, g listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * setLocalExtra.
     */
    public void a(Map<String, Object> localExtra) {
        // Only logged by this stub; the real SDK passes these to the ad networks.
        this.localExtra = localExtra;
    }

    /**
     * makeAdRequest.
     */
    public void a() {
        Log.i("ATNative", "load " + placementId + " extra:" + localExtra);
        new Handler(Looper.getMainLooper()).post(() -> {
            n error = n.loadError(placementId);
            if (error != null) {
                listener.a(error);
            } else {
                nativeAd = new i(context, placementId);
                listener.a();
            }
        });
    }

    /**
     * getNativeAd: the loaded ad, handed out once.
     */
    public i b() {
        i ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
