/*
 * Response carrying a CommonImgInfo record in data, together with the code and msg fields
 * inherited from BaseResponse.
 */
package com.yg.wz.multibase.model;

public class OpenScreenResponse extends BaseResponse {
    private CommonImgInfo data;

    public CommonImgInfo getData() {
        return data;
    }

    public void setData(CommonImgInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Nests the CommonImgInfo toString, so the image URL, link and last-shown time appear
        // inline, or data=null when no record was set.
        return "OpenScreenResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
