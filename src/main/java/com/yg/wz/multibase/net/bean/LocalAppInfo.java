package com.yg.wz.multibase.net.bean;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * An installed package and its versionName, reported to the H5 page.
 */
public class LocalAppInfo extends BaseEntity {
    private String pkg;
    /**
     * Holds versionName, the display text, not the integer versionCode.
     */
    private String version;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
