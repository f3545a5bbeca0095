// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATRewardVideoAd, under the obfuscated name the app
// uses: loads on the main looper (succeeding once the SDK is initialised and the placement id is
// non-empty); show plays the ad through: play start, play end, reward, closed.
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

import java.util.Map;

public class a_2 {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private Map<String, Object> localExtra;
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
     * setLocalExtra ("user_id" names the rewarded user).
     */
    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * load.
     */
    public void a() {
        Log.i("ATRewardVideoAd", "load " + placementId + " extra:" + localExtra);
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
     * show in a scenario; an ad not loaded fails to play.
     */
    public void a(Activity activity, String scenario) {
        ATAdInfo info = new ATAdInfo(placementId, "RewardedVideo");
        if (!ready) {
            listener.a(new n("3", "ad not ready"), info);
            return;
        }
        ready = false;
        listener.a(info);
        listener.b(info);
        listener.e(info);
        listener.c(info);
    }
}
