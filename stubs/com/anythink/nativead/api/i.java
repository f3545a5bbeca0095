// Stand-in for the TopOn (AnyThink) ad SDK 5.x NativeAd, under the obfuscated name the app uses: its
// data is a title (the placement id) and an image (the host app's icon); renderAdView puts the
// renderer's view in the ATNativeAdView, prepare makes the click views fire onAdClicked and fires the
// impression, and the dislike view fires the close callback.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

public class i {
    private final Context context;
    private final String title;
    private final ATAdInfo info;
    private e eventListener;
    private d dislikeListener;
    private ATNativeAdView adView;

    i(Context context, String placementId) {
        this.context = context;
        this.title = placementId;
        this.info = new ATAdInfo(placementId, "Native");
    }

    public String getTitle() {
        return title;
    }

    public Drawable getMainImage() {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * setNativeEventListener.
     */
    public void a(e listener) {
        this.eventListener = listener;
    }

    /**
     * setDislikeCallbackListener.
     */
    public void a(d listener) {
        this.dislikeListener = listener;
    }

    /**
     * renderAdView: the renderer's view, filled with this ad, goes into adView.
     */
    public void a(ATNativeAdView adView, ATNativeAdRenderer renderer) {
        this.adView = adView;
        View view = renderer.createView(adView.getContext(), info.getNetworkFirmId());
        renderer.renderAdView(view, this);
        adView.addView(view);
    }

    /**
     * Makes view the close button: a click fires onAdCloseButtonClick.
     */
    public void setDislikeView(View view) {
        view.setOnClickListener(v -> dislikeListener.a(adView, info));
    }

    /**
     * prepare: clicks on clickViews fire onAdClicked, and the ad counts as shown.
     *
     * @param layoutParams where the ad-choice icon goes; the stand-in has none
     */
    public void a(final ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> eventListener.b(adView, info));
        }
        // The impression fires at once here; the real SDK fires it when the ad view is actually on
        // screen.
        eventListener.a(adView, info);
    }
}
