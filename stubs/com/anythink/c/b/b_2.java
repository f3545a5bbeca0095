// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATSplashAdListener, under the obfuscated name the app
// uses: the five callbacks ToponAdManager overrides.
package com.anythink.c.b;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public interface b_2 {
    /** onAdLoaded */
    void a();

    /** onNoAdError */
    void a(n adError);

    /** onAdShow */
    void a(ATAdInfo atAdInfo);

    /** onAdClick */
    void b(ATAdInfo atAdInfo);

    /** onAdDismiss */
    void a(ATAdInfo atAdInfo, h splashDismissInfo);
}
