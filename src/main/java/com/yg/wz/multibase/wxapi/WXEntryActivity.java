/*
 * Receives WeChat's callbacks. Each intent, whether it arrives when the activity is created or
 * when an open one is reused, goes to the shared WeChat API held by WZManager, which calls back
 * onReq or onResp on this activity. An authorization response becomes a call on WZManager's login
 * listener: onCode with the auth code on success, or onFailed with the error code and text
 * otherwise. After any request or response the activity finishes.
 */
package com.yg.wz.multibase.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.manager.WZManager;

/**
 * The activity WeChat calls back (<package>.wxapi.WXEntryActivity): passes the authorization
 * result to WZManager.getWxLoginListener() and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent WeChat did not send is not answered, so the page closes at once.
        if (!WZManager.getInstance().getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see this callback rather than the
        // one the activity was created with.
        setIntent(intent);
        WZManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.i("WXEntryActivity", "onResp type:" + resp.getType() + " ,errCode:" + resp.errCode, false);
        // Only authorization responses reach the listener. Any other response type is just logged
        // before the page closes.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WZManager.getInstance().getWxLoginListener().onCode(((SendAuth.Resp) resp).code);
            } else {
                WZManager.getInstance().getWxLoginListener().onFailed(resp.errCode, resp.errStr);
            }
        }
        finish();
    }
}
