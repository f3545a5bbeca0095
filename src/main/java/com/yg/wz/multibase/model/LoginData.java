package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * The login payload: the session token and the user id the login requests store.
 */
public class LoginData extends BaseEntity {
    /**
     * The login requests save token under "wzLoginToken" and uid under "wzLoginUid".
     */
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The token is left out, since the response is logged.
        return "LoginData{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
