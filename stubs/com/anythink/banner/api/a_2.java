// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATBannerExListener, under the obfuscated name the app
// uses: the eight callbacks ToponAdManager overrides.
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.n;

public interface a_2 {
    /** onDeeplinkCallback */
    void a(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess);

    /** onBannerLoaded */
    void a();

    /** onBannerFailed */
    void a(n adError);

    /** onBannerClicked */
    void a(ATAdInfo atAdInfo);

    /** onBannerShow */
    void b(ATAdInfo atAdInfo);

    /** onBannerClose */
    void c(ATAdInfo atAdInfo);

    /** onBannerAutoRefreshed */
    void d(ATAdInfo atAdInfo);

    /** onBannerAutoRefreshFail */
    void b(n adError);
}
