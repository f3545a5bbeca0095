/*
 * A plain bean for one share carrier, read and written only through its getters and setters, with
 * a toString that prints all five fields for logs.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * A share carrier: the appid and package a WeChat share goes out under.
 */
public class AppInfo extends BaseEntity {
    private String appid;
    private String packagename;
    private int sortno; //排序号
    /**
     * "2" means the share goes through the helper app.
     */
    private String special;
    /**
     * Lowest helper-app version this carrier needs.
     */
    private String version;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    /**
     * An int, so it reads 0 when never set.
     */
    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    /**
     * Returned as text, so a check against "2" is a string comparison; null until set.
     */
    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     * A version string, not a number, so comparing it with the helper app's version is left to the
     * caller.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Lists every field for logs; none is hidden.
        return "AppInfo{" +
                "appid='" + appid + '\'' +
                ", packagename='" + packagename + '\'' +
                ", sortno=" + sortno +
                ", special='" + special + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
