/*
 * Response whose data holds a list of EnclistItem next to the inherited code and msg fields.
 */
package com.yg.wz.multibase.model;

import java.util.List;

public class EnclistResponse extends BaseResponse{
    private List<EnclistItem> data;

    public List<EnclistItem> getData() {
        return data;
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setData(List<EnclistItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list prints through List.toString, which calls each item's toString, and a null list
        // prints as data=null.
        return "EnclistResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
