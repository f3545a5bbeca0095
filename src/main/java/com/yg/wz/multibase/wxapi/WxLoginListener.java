package com.yg.wz.multibase.wxapi;

/**
 * Receives the outcome of a WeChat authorization.
 */
public interface WxLoginListener {

    /**
     * The auth code from WeChat.
     */
    void onCode(String code);

    /**
     * A stored auth code together with the stored login token.
     */
    void onCodeWithToken(String code, String token);

    /**
     * Gets WeChat's errCode and errStr, or AppConstants.code4000 when nothing was sent.
     */
    void onFailed(int code, String errMsg);
}
