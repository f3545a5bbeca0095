/*
 * Carries one ad request's settings and its outcome as a mutable bean. Request settings such as
 * location, platform, app id, app key, code, scene, size and callId are set up front. The error
 * code, extended code and message are filled in later, for example by AdCallback.onMessage, and
 * the same object is then passed on to reporting. The object also holds the Android RelativeLayout
 * the ad is shown in. Every field is plain storage with a getter and a setter, and no value is
 * checked or defaulted beyond Java's own defaults: false, 0 and null.
 */
package com.yg.wz.multibase.manager.adtrack.common;

import android.widget.RelativeLayout;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 广告信息实体类
 */
public class AdInfo extends BaseEntity {

    //是否携带广告code请求
    private boolean reqWithAdvCode;

    // 广告展示区域的容器
    private RelativeLayout adContainer;


    // 广告位置
    private String advLocation;

    // 广告平台
    private String advPlatform;

    // 广告app id
    private String advAppid;

    // 广告app key
    private String advAppkey;

    // 广告编码code
    private String advCode;

    // 广告场景值
    private String advScene;

    //广告宽度
    private int adWidth;

    //广告高度
    private int adHeight;

    //调用方的callId
    private String callId;

    //错误码
    private String errorCode;

    //扩展错误码
    private String errorExtCode;

    //错误信息：文字描述
    private String errorMsg;

    //广告信息json
    private String adInfoJson;

    //额外信息
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The text is labelled "CommonAdInfo" and lists every field except adContainer, so a logged
     * view never includes the layout.
     */
    @Override
    public String toString() {
        return "CommonAdInfo{" +
                "reqWithAdvCode=" + reqWithAdvCode +
                ", advLocation='" + advLocation + '\'' +
                ", advPlatform='" + advPlatform + '\'' +
                ", advAppid='" + advAppid + '\'' +
                ", advAppkey='" + advAppkey + '\'' +
                ", advCode='" + advCode + '\'' +
                ", advScene='" + advScene + '\'' +
                ", adWidth=" + adWidth +
                ", adHeight=" + adHeight +
                ", callId='" + callId + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorExtCode='" + errorExtCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", adInfoJson='" + adInfoJson + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    /**
     * Defaults to false until it is set.
     */
    public boolean isReqWithAdvCode() {
        return reqWithAdvCode;
    }

    public void setReqWithAdvCode(boolean reqWithAdvCode) {
        this.reqWithAdvCode = reqWithAdvCode;
    }

    /**
     * AdCallback.onData passes this value back to the JS side as the id of the answered call.
     */
    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getAdInfoJson() {
        return adInfoJson;
    }

    public void setAdInfoJson(String adInfoJson) {
        this.adInfoJson = adInfoJson;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Written together with the extended code and message in one error callback, so the three
     * describe the same failure.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorExtCode() {
        return errorExtCode;
    }

    public void setErrorExtCode(String errorExtCode) {
        this.errorExtCode = errorExtCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Plain ints that are 0 until set; no unit or range is enforced here.
     */
    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public String getAdvLocation() {
        return advLocation;
    }

    public void setAdvLocation(String advLocation) {
        this.advLocation = advLocation;
    }

    public String getAdvPlatform() {
        return advPlatform;
    }

    public void setAdvPlatform(String advPlatform) {
        this.advPlatform = advPlatform;
    }

    public String getAdvAppid() {
        return advAppid;
    }

    public void setAdvAppid(String advAppid) {
        this.advAppid = advAppid;
    }

    public String getAdvAppkey() {
        return advAppkey;
    }

    public void setAdvAppkey(String advAppkey) {
        this.advAppkey = advAppkey;
    }

    public String getAdvCode() {
        return advCode;
    }

    public void setAdvCode(String advCode) {
        this.advCode = advCode;
    }

    public String getAdvScene() {
        return advScene;
    }

    public void setAdvScene(String advScene) {
        this.advScene = advScene;
    }

    public RelativeLayout getAdContainer() {
        return adContainer;
    }

    /**
     * The view is stored only by reference, so the object keeps that layout reachable for as long
     * as it is held.
     */
    public void setAdContainer(RelativeLayout adContainer) {
        this.adContainer = adContainer;
    }
}
