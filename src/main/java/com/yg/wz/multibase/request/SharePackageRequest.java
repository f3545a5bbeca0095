/*
 * Asks for the share carriers of one share type and passes the reply to the caller's callback
 * unchanged.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.SharePackageRuleResponse;

/**
 * The share carrier list and its rule type; shareType "1" is friends, anything else moments.
 */
public class SharePackageRequest extends BaseRequest<SharePackageRuleResponse> {

    /**
     * For example "1" asks for the friends list and "2" for moments; the value is sent as given.
     */
    private String shareType;
    private ResultCallback<SharePackageRuleResponse> callback;

    public SharePackageRequest(String shareType, ResultCallback<SharePackageRuleResponse> cb) {
        this.shareType = shareType;
        this.callback = cb;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("sharetype", shareType);

        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("sharetype", shareType));
        // sharetype is the only param and the only signList entry.
        super.sendRequest("/app/sharepackage", params, signList, SharePackageRuleResponse.class, callback);
    }
}
