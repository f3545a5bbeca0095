// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATNativeEventExListener, under the obfuscated name the
// app uses: the six callbacks ToponAdManager overrides.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface e {
    /** onDeeplinkCallback */
    void a(ATNativeAdView view, ATAdInfo atAdInfo, boolean isSuccess);

    /** onAdVideoStart */
    void a(ATNativeAdView view);

    /** onAdImpressed */
    void a(ATNativeAdView view, ATAdInfo atAdInfo);

    /** onAdVideoEnd */
    void b(ATNativeAdView view);

    /** onAdClicked */
    void b(ATNativeAdView view, ATAdInfo atAdInfo);

    /** onAdVideoProgress */
    void a(ATNativeAdView view, int progress);
}
