/*
 * Holds one ad placement's settings: location, platform, app id and key, placement code, scene,
 * and two optional integer values. It only stores and returns what is set, with no checks or
 * defaults, so every field starts as null.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * 广告位码
 */
public class AdLocateCodeInfo extends BaseEntity {

    private String advLocation;    //广告位置
    private String advPlatform; //广告平台
    private String advAppid; //appid
    private String advAppkey;  //appkey
    private String advCode;  //广告code
    private String advScene;  //场景标识
    /**
     * Boxed Integer rather than int, so an unset value stays null, and unboxing it into an int
     * throws a NullPointerException.
     */
    private Integer advPopTimes;  //加载次数
    /**
     * Also a boxed Integer that is null until set, so it needs the same null check before any
     * arithmetic.
     */
    private Integer advInterval; //刷新间隔

    @Override
    public String toString() {
        // String fields are printed inside quotes and the two Integer fields without them, so a
        // missing count reads advPopTimes=null. The app key is included in the output as well.
        return "AdLocateCodeInfo{" +
                "advLocation='" + advLocation + '\'' +
                ", advPlatform='" + advPlatform + '\'' +
                ", advAppid='" + advAppid + '\'' +
                ", advAppkey='" + advAppkey + '\'' +
                ", advCode='" + advCode + '\'' +
                ", advScene='" + advScene + '\'' +
                ", advPopTimes=" + advPopTimes +
                ", advInterval=" + advInterval +
                '}';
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

    /**
     * May return null, so callers that need an int must handle the unset case first.
     */
    public Integer getAdvPopTimes() {
        return advPopTimes;
    }

    public void setAdvPopTimes(Integer advPopTimes) {
        this.advPopTimes = advPopTimes;
    }

    /**
     * Returns the stored Integer unchanged, which may be null, and no range is enforced on it.
     */
    public Integer getAdvInterval() {
        return advInterval;
    }

    public void setAdvInterval(Integer advInterval) {
        this.advInterval = advInterval;
    }
}
