/*
 * Holds a numeric rule type together with a list of AppInfo packages, with plain accessors and a
 * toString.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

public class SharePackageRuleInfo extends BaseEntity {
    /**
     * A primitive int, so it reads 0 until set, and a rule of type 0 cannot be told apart from an
     * unset one.
     */
    private int type;
    /**
     * Null until set, which is different from an empty list, so callers must check for null before
     * iterating.
     */
    private List<AppInfo> packagelist;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AppInfo> getPackagelist() {
        return packagelist;
    }

    public void setPackagelist(List<AppInfo> packagelist) {
        this.packagelist = packagelist;
    }

    @Override
    public String toString() {
        return "SharePackageRuleInfo{" +
                "type=" + type +
                ", packagelist=" + packagelist +
                '}';
    }
}
