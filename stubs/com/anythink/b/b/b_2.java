// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATRewardVideoExListener, under the obfuscated name the
// app uses: the nine callbacks ToponAdManager overrides.
package com.anythink.b.b;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public interface b_2 {
    /** onDeeplinkCallback */
    void a(ATAdInfo atAdInfo, boolean isSuccess);

    /** onRewardedVideoAdLoaded */
    void a();

    /** onRewardedVideoAdFailed */
    void a(n adError);

    /** onRewardedVideoAdPlayStart */
    void a(ATAdInfo atAdInfo);

    /** onRewardedVideoAdPlayEnd */
    void b(ATAdInfo atAdInfo);

    /** onRewardedVideoAdPlayFailed */
    void a(n adError, ATAdInfo atAdInfo);

    /** onRewardedVideoAdClosed */
    void c(ATAdInfo atAdInfo);

    /** onRewardedVideoAdPlayClicked */
    void d(ATAdInfo atAdInfo);

    /** onReward */
    void e(ATAdInfo atAdInfo);
}
