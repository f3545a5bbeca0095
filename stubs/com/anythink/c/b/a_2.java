// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATSplashAd, under the obfuscated name the app uses:
// loads on the main looper (succeeding once the SDK is initialised and the placement id is
// non-empty), then shows a view in the container and fires onAdShow followed by onAdDismiss.
package com.anythink.c.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final String placementId;
    private final b_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> localExtra = new HashMap<>();
    private boolean ready;

    /**
     * @param requestInfo mediation request info, unused here
     * @param timeout load time-out in ms; the stand-in answers at once
     */
    public a_2(Context context, String placementId, Object requestInfo, b_2 listener, int timeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * setLocalExtra: "key_width"/"key_height" size the shown view.
     */
    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * isAdReady.
     */
    public boolean b() {
        return ready;
    }

    /**
     * loadAd.
     */
    public void a() {
        handler.post(() -> {
            n error = n.loadError(placementId);
            if (error != null) {
                listener.a(error);
            } else {
                ready = true;
                listener.a();
            }
        });
    }

    /**
     * show: puts the ad view in the container, fires onAdShow, then dismisses it.
     */
    public void a(Activity activity, final ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        final View adView = new View(activity);
        Object width = localExtra.get("key_width");
        Object height = localExtra.get("key_height");
        container.addView(adView, new ViewGroup.LayoutParams(width == null ? ViewGroup.LayoutParams.MATCH_PARENT : (Integer) width,
                height == null ? ViewGroup.LayoutParams.MATCH_PARENT : (Integer) height));
        final ATAdInfo info = new ATAdInfo(placementId, "Splash");
        listener.a(info);
        handler.post(() -> {
            container.removeView(adView);
            listener.a(info, new h());
        });
    }
}
