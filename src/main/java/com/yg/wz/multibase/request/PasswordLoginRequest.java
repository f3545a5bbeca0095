/*
 * Logs in again with a token. On success it replaces the stored token and uid with the ones the
 * server returns, then calls the listener. Errors go to the listener only and leave the store as
 * it was.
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
 * Login with a stored token. On success the token and uid are stored and loginType becomes
 * "phone".
 */
public class PasswordLoginRequest extends BaseRequest<LoginResponse> {

    private String token;
    private LoadListener listener;

    public PasswordLoginRequest(String token, LoadListener listener) {
        this.token = token;
        this.listener = listener;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        // The single token param is also the only signList entry.
        params.put("token", token);

        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("token", token));
        super.sendRequest("/app/tokenlogin", params, signList, LoginResponse.class, new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The token sent and the token stored can differ; the store keeps the one from the
                // reply.
                LoginTokenStore.getInstance().saveValue("wzLoginToken", response.getData().getToken());
                LoginTokenStore.getInstance().saveValue("wzLoginUid", response.getData().getUid());
                // Unlike the WeChat login, no wxLoginCode is written, so a code stored by an
                // earlier WeChat login stays.
                LoginTokenStore.getInstance().saveValue("loginType", "phone");
                if (listener != null) {
                    listener.onLoaded(response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.onFailed(errorCode, message);
                }
            }
        });
    }
}
