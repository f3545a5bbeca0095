/*
 * Holds an image URL, a link target, the time it was last shown and an H5 publish version string,
 * with plain accessors and a toString.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

public class CommonImgInfo extends BaseEntity {
    private String imgurl; //图片url
    private String href; //跳转地址
    /**
     * A primitive long, so it starts at 0 until set. The code does not fix its unit or epoch.
     */
    private long lasShowTime; //上一次展示的时间
    private String h5_publish_version; //h5的打包版本号

    @Override
    public String toString() {
        return "CommonImgInfo{" +
                "imgurl='" + imgurl + '\'' +
                ", href='" + href + '\'' +
                ", lasShowTime=" + lasShowTime +
                ", h5_publish_version='" + h5_publish_version + '\'' +
                '}';
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public long getLasShowTime() {
        return lasShowTime;
    }

    /**
     * Stores the value as given, with no check that it is later than the previous one.
     */
    public void setLasShowTime(long lasShowTime) {
        this.lasShowTime = lasShowTime;
    }

    /**
     * The accessor names keep the field's underscore exactly as written.
     */
    public String getH5_publish_version() {
        return h5_publish_version;
    }

    public void setH5_publish_version(String h5_publish_version) {
        this.h5_publish_version = h5_publish_version;
    }
}
