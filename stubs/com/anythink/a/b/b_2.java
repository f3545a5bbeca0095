// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATInterstitialExListener, under the obfuscated name
// the app uses: the nine callbacks ToponAdManager overrides.
package com.anythink.a.b;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public interface b_2 {
    /** onDeeplinkCallback */
    void a(ATAdInfo atAdInfo, boolean isSuccess);

    /** onInterstitialAdLoaded */
    void a();

    /** onInterstitialAdLoadFail */
    void a(n adError);

    /** onInterstitialAdClicked */
    void d(ATAdInfo atAdInfo);

    /** onInterstitialAdShow */
    void e(ATAdInfo atAdInfo);

    /** onInterstitialAdClose */
    void c(ATAdInfo atAdInfo);

    /** onInterstitialAdVideoStart */
    void a(ATAdInfo atAdInfo);

    /** onInterstitialAdVideoEnd */
    void b(ATAdInfo atAdInfo);

    /** onInterstitialAdVideoError */
    void b(n adError);
}
