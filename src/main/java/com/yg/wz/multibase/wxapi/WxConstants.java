package com.yg.wz.multibase.wxapi;

/**
 * WeChat constants.
 */
public class WxConstants {

    /**
     * This app's WeChat AppID, the same value as R.string.WX_APPID.
     */
    public static final String APP_ID = "wx0000000000000000";
}
