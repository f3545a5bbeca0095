/*
 * Extends BaseEntity rather than BaseResponse, so it has no code or msg fields, only the single
 * short URL string.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

public class GetShortUrlResponse extends BaseEntity {
    /**
     * The field name is spelled ulrShort, and both accessors use that same spelling.
     */
    private String ulrShort;

    public String getUlrShort() {
        return ulrShort;
    }

    public void setUlrShort(String ulrShort) {
        this.ulrShort = ulrShort;
    }

    @Override
    public String toString() {
        return "GetShortUrlResponse{" +
                "ulrShort='" + ulrShort + '\'' +
                '}';
    }
}
