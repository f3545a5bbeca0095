/*
 * Asks the server at /app/version for the latest app version, sending the login token as a form
 * parameter and as the only sign entry, and hands UpgradeResponse.class with the callback to
 * BaseRequest.sendRequest.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.UpgradeResponse;

/**
 * The latest app version and its download url.
 */
public class VersionRequest extends BaseRequest<UpgradeResponse> {

    private String loginToken;
    private ResultCallback<UpgradeResponse> callback;

    public VersionRequest(String loginToken, ResultCallback<UpgradeResponse> cb) {
        this.loginToken = loginToken;
        this.callback = cb;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("token", loginToken);

        // There is one joinKeyValue entry for each posted parameter, which here is only the token.
        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("token", loginToken));
        super.sendRequest("/app/version", params, signList, UpgradeResponse.class, callback);
    }
}
