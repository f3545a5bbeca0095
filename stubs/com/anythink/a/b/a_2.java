// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATInterstitial, under the obfuscated name the app uses:
// loads on the main looper (succeeding once the SDK is initialised and the placement id is
// non-empty); show runs the ad through: show, video start, video end, close.
package com.anythink.a.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public class a_2 {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * setAdListener.
     */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /**
     * load.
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
     * show.
     */
    public void a(Activity activity) {
        a(activity, null);
    }

    /**
     * show in a scenario; an ad not loaded fails with a video error.
     */
    public void a(Activity activity, String scenario) {
        if (!ready) {
            listener.b(new n("3", "ad not ready"));
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, "Interstitial");
        listener.e(info);
        listener.a(info);
        listener.b(info);
        listener.c(info);
    }
}
