/*
 * Holds one cross-promotion entry: the source appcode, a link, a target version, app id and
 * package, three string option fields, a sort number and an upgrade option. Every member is a
 * plain accessor or the toString, with no parsing or validation, so the option strings keep
 * whatever values were set. The getters and setters for forceupgrade and cjappid come before
 * toString, and the rest follow it.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

public class CjInfo extends BaseEntity {
    private String appcode; //原始 appcode
    private String cjurl; //推广链接
    private String cjversion; //推广版本号
    private String cjappid; //推广appid
    private String cjpackage; //推广包名
    private String downoption; //下载选项
    private String noinstall; //没安装时的处理选项
    private String lowinstall; //版本号低于推广版本号时的处理选项
    /**
     * A primitive int, so it is 0 until set and an unset entry cannot be told apart from one whose
     * sort number really is 0.
     */
    private int sortno; //排序号
    private String forceupgrade; //升级选项

    public String getForceupgrade() {
        return forceupgrade;
    }

    public void setForceupgrade(String forceupgrade) {
        this.forceupgrade = forceupgrade;
    }

    public String getCjappid() {
        return cjappid;
    }

    public void setCjappid(String cjappid) {
        this.cjappid = cjappid;
    }

    @Override
    public String toString() {
        // The label is CJInfo, not the class name. Null strings print as 'null' inside quotes, and
        // sortno always prints as a number.
        return "CJInfo{" +
                "appcode='" + appcode + '\'' +
                ", cjurl='" + cjurl + '\'' +
                ", cjversion='" + cjversion + '\'' +
                ", cjappid='" + cjappid + '\'' +
                ", cjpackage='" + cjpackage + '\'' +
                ", downoption='" + downoption + '\'' +
                ", noinstall='" + noinstall + '\'' +
                ", lowinstall='" + lowinstall + '\'' +
                ", sortno=" + sortno +
                ", forceupgrade='" + forceupgrade + '\'' +
                '}';
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getCjurl() {
        return cjurl;
    }

    public void setCjurl(String cjurl) {
        this.cjurl = cjurl;
    }

    public String getCjversion() {
        return cjversion;
    }

    /**
     * Takes the version as a string, so any comparison with an installed version has to parse it
     * elsewhere.
     */
    public void setCjversion(String cjversion) {
        this.cjversion = cjversion;
    }

    public String getCjpackage() {
        return cjpackage;
    }

    public void setCjpackage(String cjpackage) {
        this.cjpackage = cjpackage;
    }

    public String getDownoption() {
        return downoption;
    }

    public void setDownoption(String downoption) {
        this.downoption = downoption;
    }

    public String getNoinstall() {
        return noinstall;
    }

    public void setNoinstall(String noinstall) {
        this.noinstall = noinstall;
    }

    public String getLowinstall() {
        return lowinstall;
    }

    public void setLowinstall(String lowinstall) {
        this.lowinstall = lowinstall;
    }

    public int getSortno() {
        return sortno;
    }

    /**
     * Accepts any int, including negative values, with no range check.
     */
    public void setSortno(int sortno) {
        this.sortno = sortno;
    }
}
