/*
 * Response that pairs one cross-promotion entry in data with the code and msg fields inherited
 * from BaseResponse.
 */
package com.yg.wz.multibase.model;

public class CjInfoResponse extends BaseResponse {
    private CjInfo data;

    public CjInfo getData() {
        return data;
    }

    public void setData(CjInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the label CJInfoResponse and nests the entry's own toString, or data=null when no
        // entry was set.
        return "CJInfoResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
