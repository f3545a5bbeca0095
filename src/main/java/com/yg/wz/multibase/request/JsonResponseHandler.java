/*
 * Turns a reply body into an instance of the response class: it optionally decrypts the body, then
 * parses it with FastJsonUtil, and yields null whenever there is nothing to parse or a step fails.
 * BaseRequest creates one per send, fixing that send's encryption choice.
 */
package com.yg.wz.multibase.request;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.v.service.lib.base.utils.FastJsonUtil;

import com.yg.wz.multibase.uitls.CryptoUtil;

public abstract class JsonResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {
    private final String tag;
    private Class<T> respClass;
    private boolean isEncrypted = false;

    public JsonResponseHandler(Class<T> respClass,final boolean isEncrypted) {
        tag = this.getClass().getSimpleName();
        this.respClass = respClass;
        this.isEncrypted = isEncrypted;
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) {
        // Failure bodies are never parsed, so onFailure receives a null response. An empty success
        // body also yields null.
        if(isFailure || TextUtils.isEmpty(rawJsonData)){
            return null;
        }

        try {
            if(isEncrypted){
               rawJsonData = CryptoUtil.decrypt(rawJsonData, "YOUR_RESPONSE_KEY");
            }

            return FastJsonUtil.fromJson(rawJsonData, respClass);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "json parser error!!!! ");
        }
        return null;
    }
}
