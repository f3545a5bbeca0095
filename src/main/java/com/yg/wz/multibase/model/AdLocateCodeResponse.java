package com.yg.wz.multibase.model;

public class AdLocateCodeResponse extends BaseResponse {
    /**
     * Holds one AdLocateCodeInfo and stays null until set; code and msg come from BaseResponse.
     */
    private AdLocateCodeInfo data;

    public AdLocateCodeInfo getData() {
        return data;
    }

    public void setData(AdLocateCodeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AdLocateCodeResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
