// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATBannerView: loads on the main looper (succeeding
// once the SDK is initialised and the placement id is non-empty) and, once loaded, shows with the
// ad's close button (its only child), whose click fires onBannerClose.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private a_2 listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(a_2 listener) {
        this.listener = listener;
    }

    /**
     * loadAd: fires onBannerLoaded then onBannerShow, or onBannerFailed.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            n error = n.loadError(placementId);
            if (error != null) {
                listener.a(error);
            } else {
                final ATAdInfo info = new ATAdInfo(placementId, "Banner");
                View close = new View(getContext());
                close.setOnClickListener(v -> listener.c(info));
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                listener.a();
                listener.b(info);
            }
        });
    }
}
