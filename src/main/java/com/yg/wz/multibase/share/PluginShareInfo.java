/*
 * Carries one share for the share helper app: the app id and package to share as, a type choosing
 * moments or friends, the link, title and text, and thumbnail and full image bytes. It is a plain
 * bean whose accessors only store and return the fields.
 */
package com.yg.wz.multibase.share;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 分享插件分享信息
 * <p>
 * Sent as JSON in the "share_info" extra to the share helper app's MainActivity.
 */
public class PluginShareInfo extends BaseEntity {
    private String appId;
    private String packageName;
    /**
     * The share type: 1 is WeChat moments, anything else WeChat friends.
     */
    private int type;
    /**
     * The link the shared message opens.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * The small preview image bytes, kept apart from imgData.
     */
    private byte[] thumbData;
    /**
     * The full image bytes. Both byte arrays are kept by reference, so later changes to a passed
     * array show up in this object.
     */
    private byte[] imgData;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }
}
