package com.yg.wz.multibase.manager;

import android.os.Handler;
import android.os.Looper;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.manager.adtrack.AdvManager;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.view.BaseWebView;

import org.json.JSONObject;

/**
 * The JS bridge BaseWebView registers as "YgApi": answers the page and reports ad events.
 */
public class JSCallableManager {

    private BaseWebView webView;

    public JSCallableManager(BaseWebView webView) {
        this.webView = webView;
    }

    /**
     * Answers the page's call callId by calling the page function
     * ygApiCallback(code, status, callId) on the UI thread.
     */
    public void returnJsResult(String code, String status, String callId) {
        // JSONObject.quote escapes each value and wraps it in double quotes, so quotes in the text
        // cannot break the call. A null value becomes "".
        final String js = "javascript:ygApiCallback(" + JSONObject.quote(code) + "," + JSONObject.quote(status) + "," + JSONObject.quote(callId) + ")";
        Logger.i("JSCallableManager", "returnJsResult--->" + js, false);
        // WebView methods must run on the UI thread, and this method may be called from another
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * Reports an ad event of the given type for info, as AdvManager.reportEvent does; extra is not sent.
     */
    public void reportAdResult(int type, AdInfo info, Object extra) {
        AdvManager.getInstance().reportEvent(type, "7", info, false);
    }
}
