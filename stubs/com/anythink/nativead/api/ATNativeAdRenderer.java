// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATNativeAdRenderer: the app's renderer creates the ad
// view and fills it from the native ad's data.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, i ad);
}
