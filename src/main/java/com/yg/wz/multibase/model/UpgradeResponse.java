/*
 * Response carrying an UpgradeInfo record in data, together with the code and msg fields inherited
 * from BaseResponse.
 */
package com.yg.wz.multibase.model;

public class UpgradeResponse extends BaseResponse {
    private UpgradeInfo data;

    public UpgradeInfo getData() {
        return data;
    }

    public void setData(UpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the label UpgradeResponse with the nested data followed by code and msg, and
        // data=null when nothing was set.
        return "UpgradeResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
