// Stand-in for WechatSp, a class of a patched WeChat OpenSDK (the stock 6.8.0 SDK has none): it keeps
// in SharedPreferences the package and app id a share is made on behalf of.
package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatSp {
    private final SharedPreferences sp;

    private WechatSp(Context context) {
        sp = context.getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public void putWxAppPkgValue(String pkg) {
        sp.edit().putString("wx_app_pkg", pkg).apply();
    }

    public void putWxAppIdValue(String appId) {
        sp.edit().putString("wx_app_id", appId).apply();
    }
}
