/*
 * Holds the reply of the app config request: the inherited code and msg plus a list of key/value
 * ConfigItem entries.
 */
package com.yg.wz.multibase.model;

import java.util.List;

public class AppConfigResponse extends BaseResponse {
    /**
     * The config items of /app/appConfig; null until set.
     */
    private List<ConfigItem> data;

    /**
     * Returns the stored list itself, null when never set.
     */
    public List<ConfigItem> getData() {
        return data;
    }

    public void setData(List<ConfigItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the inherited code and msg along with the list.
        return "AppConfigResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
