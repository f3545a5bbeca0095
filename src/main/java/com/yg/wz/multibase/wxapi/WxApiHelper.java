package com.yg.wz.multibase.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.AppConstants;

/**
 * WeChat login helper. WeChat answers through WXEntryActivity, which hands the result to
 * WZManager.getWxLoginListener().
 */
public class WxApiHelper {

    /**
     * The WeChat AppID in use; WZManager.initWxApi loads it from R.string.WX_APPID.
     */
    public static String appId = WxConstants.APP_ID;

    /**
     * Sends a WeChat authorization request (scope snsapi_userinfo). If WeChat cannot take it, the
     * login listener gets onFailed at once.
     */
    public static void startLogin(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        boolean sent = WZManager.getInstance().getWxApi().sendReq(req);
        Logger.i("WxApiHelper", "startLogin sent:" + sent, false);
        // A false return means WeChat took nothing. The listener then gets AppConstants.code4000
        // and a prompt to install WeChat, while WeChat's own failures come through WXEntryActivity
        // with its errCode and errStr.
        if (!sent) {
            WZManager.getInstance().getWxLoginListener().onFailed(AppConstants.code4000, "请先安装微信");
        }
    }
}
