/*
 * Login response that carries a LoginData payload in data together with the code and msg fields
 * inherited from BaseResponse.
 */
package com.yg.wz.multibase.model;

public class LoginResponse extends BaseResponse{
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
