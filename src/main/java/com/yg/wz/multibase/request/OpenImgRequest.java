/*
 * Fetches the open-page data without parameters, through the simple send path of BaseRequest.
 */
package com.yg.wz.multibase.request;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.OpenScreenResponse;

/**
 * The splash image and the H5 publish version.
 */
public class OpenImgRequest extends BaseRequest<OpenScreenResponse> {

    private ResultCallback<OpenScreenResponse> callback;

    public OpenImgRequest(ResultCallback<OpenScreenResponse> cb) {
        this.callback = cb;
    }

    public void execute() {
        // No params or signList are built; the callback is passed on as given.
        super.sendSimpleRequest("/app/openpage", OpenScreenResponse.class, callback);
    }
}
