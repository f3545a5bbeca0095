/*
 * Holds one mini program share: the target mini program's id, page path and type, the message
 * title, description and thumbnail bytes, the fallback web page, and an app id and package name.
 * WxShareHelper.sendMiniProgramReq copies the mini program fields into a WXMiniProgramObject and
 * the message fields into a WXMediaMessage. The getters and setters only store and return the
 * fields.
 */
package com.yg.wz.multibase.share;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 小程序分享信息
 * <p>
 * Read by WxShareHelper, and sent as JSON in the "share_info" extra to the share helper app.
 */
public class MiniProgramShareInfo extends BaseEntity {
    private String appId;
    private String packageName;
    /**
     * The mini program's original id.
     */
    private String userName;
    /**
     * The page inside the mini program that the share opens, copied to WXMiniProgramObject.path.
     */
    private String path;
    /**
     * This is passed unchanged to WXMiniProgramObject.miniprogramType, so it takes the SDK's mini
     * program type values.
     */
    private int miniprogramType;
    private String msgTitle;
    private String msgDesc;
    /**
     * Set as WXMediaMessage.thumbData. WxShareHelper.bmpToByteArray can produce these PNG bytes
     * from a Bitmap. The array is stored and returned by reference.
     */
    private byte[] thumbData;
    /**
     * The page old WeChat versions open instead of the mini program.
     */
    private String webpageUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
