/*
 * Holds two string codes, a mini program type, a sort number and a list of cross-promotion CjInfo
 * entries. It only stores and returns these values.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

public class XcxShareInfo extends BaseEntity {
    private String mpcode;
    private String wxcode;
    /**
     * Starts at -1 instead of Java's default 0, so a record whose type was never set can be told
     * apart from one explicitly set to 0.
     */
    private int miniProgramType = -1; //小程序版本类型，默认-1
    /**
     * A primitive int that reads 0 until set, with no range check.
     */
    private int sortno; //排序号
    private List<CjInfo> cjList; //交叉推广数据

    public int getSortno() {
        return sortno;
    }

    public void setSortno(int sortno) {
        this.sortno = sortno;
    }

    @Override
    public String toString() {
        // The label is XCXShareInfo, and the list prints each CjInfo through its own toString, or
        // null when no list was set.
        return "XCXShareInfo{" +
                "mpcode='" + mpcode + '\'' +
                ", wxcode='" + wxcode + '\'' +
                ", miniProgramType=" + miniProgramType +
                ", sortno=" + sortno +
                ", cjList=" + cjList +
                '}';
    }

    public String getMpcode() {
        return mpcode;
    }

    public void setMpcode(String mpcode) {
        this.mpcode = mpcode;
    }

    public String getWxcode() {
        return wxcode;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public List<CjInfo> getCjList() {
        return cjList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * here. A null argument clears the field.
     */
    public void setCjList(List<CjInfo> cjList) {
        this.cjList = cjList;
    }
}
