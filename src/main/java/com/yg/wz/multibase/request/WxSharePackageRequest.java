/*
 * Asks /app/wxsharepackage for the share package rule of a share type and the package chosen so
 * far. Both values are posted as parameters and mirrored in the sign list before
 * BaseRequest.sendRequest takes SharePackageRuleResponse.class and the callback.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.SharePackageRuleResponse;

/**
 * The special (privileged) appids for a share; type "1" friends, "2" moments, from the package
 * chosen so far (may be null).
 */
public class WxSharePackageRequest extends BaseRequest<SharePackageRuleResponse> {

    private String type;
    private String from;
    private ResultCallback<SharePackageRuleResponse> callback;

    public WxSharePackageRequest(String type, String from, ResultCallback<SharePackageRuleResponse> cb) {
        this.type = type;
        this.from = from;
        this.callback = cb;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("from", from);

        // The sign entries follow the params in the same order, type then from. from goes
        // unchanged into both, even when it is null.
        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("type", type));
        signList.add(joinKeyValue("from", from));
        super.sendRequest("/app/wxsharepackage", params, signList, SharePackageRuleResponse.class, callback);
    }
}
