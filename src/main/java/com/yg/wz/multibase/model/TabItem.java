/*
 * Bean for one bottom tab, with text, icon and code as plain strings and no toString of its own.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * A bottom tab: text, icon ("normalUrl,selectedUrl" or one url) and its code.
 */
public class TabItem extends BaseEntity {
    private String text;
    /**
     * For "a.png,b.png" the first part is the normal icon and the second is the selected one.
     */
    private String icon;
    private String code;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
