/*
 * One key/value pair of the app config list, both held as text, so any typed meaning of a value is
 * left to whoever reads it.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * One key/value of the app config.
 */
public class ConfigItem extends BaseEntity {
    /**
     * Both fields stay null until set.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ConfigItem{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
