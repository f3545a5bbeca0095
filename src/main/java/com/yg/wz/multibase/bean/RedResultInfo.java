/*
 * Holds the result of grabbing a red packet: a top-left icon, top-right text, a middle icon and an
 * AdInfo for an accompanying ad. It extends BaseEntity with plain getters and setters. toString
 * prints all four fields, showing the ad through AdInfo's own toString.
 */
package com.yg.wz.multibase.bean;

import com.v.service.lib.base.entity.BaseEntity;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;

/**
 * 抢红包返回
 */
public class RedResultInfo  extends BaseEntity {
    private String topLeftIcon;
    private String topRightText;

    public String getMidIcon() {
        return midIcon;
    }

    private String midIcon;

    @Override
    public String toString() {
        return "RedResultInfo{" +
                "topLeftIcon='" + topLeftIcon + '\'' +
                ", topRightText='" + topRightText + '\'' +
                ", midIcon='" + midIcon + '\'' +
                ", commonAdInfo=" + commonAdInfo +
                '}';
    }

    /**
     * An ordinary field even though it is declared after toString. String concatenation in
     * toString prints "null" for it when no ad is set.
     */
    private AdInfo commonAdInfo;

    public String getTopLeftIcon() {
        return topLeftIcon;
    }

    public void setTopLeftIcon(String topLeftIcon) {
        this.topLeftIcon = topLeftIcon;
    }

    public String getTopRightText() {
        return topRightText;
    }

    public void setTopRightText(String topRightText) {
        this.topRightText = topRightText;
    }

    public void setMidIcon(String midIcon) {
        this.midIcon = midIcon;
    }

    public AdInfo getCommonAdInfo() {
        return commonAdInfo;
    }

    public void setCommonAdInfo(AdInfo commonAdInfo) {
        this.commonAdInfo = commonAdInfo;
    }
}
