// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATNativeNetworkListener, under the obfuscated name the
// app uses.
package com.anythink.nativead.api;

import com.anythink.core.api.n;

public interface g {
    /** onNativeAdLoaded */
    void a();

    /** onNativeAdLoadFail */
    void a(n adError);
}
