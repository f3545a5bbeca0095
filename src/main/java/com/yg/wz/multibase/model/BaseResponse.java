package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * The server envelope {code, msg, data}; code 0 means success. Subclasses add their data field.
 */
public class BaseResponse extends BaseEntity {
    /**
     * code is an int, so a reply with no code field leaves it at 0, the success value. Subclass
     * toString methods read these protected fields.
     */
    protected int code;
    protected String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
