/*
 * A bean for one entry of the enclist reply, pairing a url with its needsign flag.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * One url of /app/enclist; needsign "1" means requests to it are signed and encrypted.
 */
public class EnclistItem extends BaseEntity {
    private String url;
    /**
     * Held as a String, so a check for "1" is a string comparison; null until set.
     */
    private String needsign;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeedsign() {
        return needsign;
    }

    public void setNeedsign(String needsign) {
        this.needsign = needsign;
    }

    @Override
    public String toString() {
        return "EnclistItem{" +
                "url='" + url + '\'' +
                ", needsign='" + needsign + '\'' +
                '}';
    }
}
