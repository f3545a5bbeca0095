/*
 * Asks /app/cjinfo about one package name through sendRequest and forwards the result to the
 * callback given at construction. The name is sent both as the packagename field and as the only
 * sign list entry.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.CjInfoResponse;

public class CjInfoRequest extends BaseRequest<CjInfoResponse> {

    private String packageName;
    private ResultCallback callback;

    public CjInfoRequest(String packageName,  ResultCallback cb) {
        this.packageName = packageName;
        this.callback = cb;
    }

    public void fetchCjInfo() {
        RequestParams params = new RequestParams();
        params.put("packagename", packageName);

        // On an encrypted send, BaseRequest adds the timestamp entry and sorts. Package "x.y" with
        // id 7 signs "packagename=x.y&timestamp=7".
        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("packagename", packageName));
        super.sendRequest("/app/cjinfo", params, signList, CjInfoResponse.class, new ResultCallback<CjInfoResponse>() {
            @Override
            public void onSuccess(CjInfoResponse response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
