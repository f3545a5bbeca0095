// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATNativeDislikeListener, under the obfuscated name the
// app uses.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface d {
    /** onAdCloseButtonClick */
    void a(ATNativeAdView view, ATAdInfo atAdInfo);
}
