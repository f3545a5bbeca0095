package com.yg.wz.multibase.model;

/**
 * Reply to /app/checkresult; only code and msg are read.
 */
public class CheckResultResponse extends BaseResponse {

    /**
     * Adds no fields. The override only makes logs name this type.
     */
    @Override
    public String toString() {
        return "CheckResultResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
