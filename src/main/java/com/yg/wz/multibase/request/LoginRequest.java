/*
 * Sends the WeChat login and, on success, writes the session into LoginTokenStore before telling
 * the listener. The anonymous callback sits between BaseRequest and LoadListener: it stores the
 * token, the uid, the auth code and the login type, then forwards the response, while failures are
 * only forwarded. The four-argument constructor sends the same request with shareFlag null.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.LoadListener;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.LoginResponse;
import com.yg.wz.multibase.uitls.LoginTokenStore;

/**
 * WeChat login with the auth code. On success the token, uid and code are stored and loginType
 * becomes "wx"; shareFlag "yes" marks a login started by a share.
 */
public class LoginRequest extends BaseRequest<LoginResponse> {

    private String appId;
    private String code;
    private String token;
    /**
     * Null unless the five-argument constructor is used.
     */
    private String shareFlag;
    private LoadListener listener;

    public LoginRequest(String appId, String code, String token, LoadListener listener) {
        this(appId, code, token, null, listener);
    }

    public LoginRequest(String appId, String code, String token, String shareFlag, LoadListener listener) {
        this.appId = appId;
        this.code = code;
        this.token = token;
        this.shareFlag = shareFlag;
        this.listener = listener;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("appid", appId);
        params.put("code", code);
        params.put("token", token);
        // shareflag is always put, even when null, and it is also in signList, so params and
        // signList carry the same four keys in the same order.
        params.put("shareflag", shareFlag);

        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("appid", appId));
        signList.add(joinKeyValue("code", code));
        signList.add(joinKeyValue("token", token));
        signList.add(joinKeyValue("shareflag", shareFlag));
        super.sendRequest("/app/wxlogin", params, signList, LoginResponse.class, new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // All stores happen before the listener runs, so the listener can already read the
                // new token.
                LoginTokenStore.getInstance().saveValue("wzLoginToken", response.getData().getToken());
                LoginTokenStore.getInstance().saveValue("wzLoginUid", response.getData().getUid());
                // This is the auth code given to the constructor, not a value from the response.
                LoginTokenStore.getInstance().saveValue("wxLoginCode", code);
                // "wx" tells this login apart from the token login, which stores "phone" under the
                // same key.
                LoginTokenStore.getInstance().saveValue("loginType", "wx");
                if (listener != null) {
                    listener.onLoaded(response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // No stored key is cleared on failure, so a session stored earlier stays in place.
                if (listener != null) {
                    listener.onFailed(errorCode, message);
                }
            }
        });
    }
}
