// Stand-in for the QQ Connect SDK's Tencent (old 3-callback listener version): the QQ app is not
// here to take a share, so every share request ends in listener.onError with a UiError saying so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // Context is ignored here; the real SDK uses it.
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(noQQ("shareToQQ"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(noQQ("shareToQzone"));
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(noQQ("publishToQzone"));
    }

    private UiError noQQ(String action) {
        return new UiError(-1, "QQ not available", action + " appId:" + appId);
    }
}
