/*
 * Builds the one-parameter request for an ad location and hands it, with its signing list, to the
 * BaseRequest send path.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.AdLocateCodeResponse;

/**
 * Asks the server for the ad slot (platform, appid, appkey, code, scene) of an ad location.
 */
public class AdLocateCodeRequest extends BaseRequest<AdLocateCodeResponse> {

    private String advLocation;
    private ResultCallback<AdLocateCodeResponse> callback;

    public AdLocateCodeRequest(String advLocation, ResultCallback<AdLocateCodeResponse> cb) {
        this.advLocation = advLocation;
        this.callback = cb;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        // The same key and value go into both params and signList, and the two must stay in step
        // if a parameter is added.
        params.put("advlocation", advLocation);

        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("advlocation", advLocation));
        // The callback is handed on as given; this method does not check it for null.
        super.sendRequest("/app/adlocatecode", params, signList, AdLocateCodeResponse.class, callback);
    }
}
