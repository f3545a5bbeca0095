/*
 * Fetches the encryption list from /app/enclist through sendSimpleRequest, hands its data to
 * WZManager.loadEncryptUrlConfig, then notifies the callback given at construction.
 */
package com.yg.wz.multibase.request;

import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.EnclistResponse;

public class EncListRequest extends BaseRequest<EnclistResponse> {

    private ResultCallback callback;

    public EncListRequest(ResultCallback cb) {
        this.callback = cb;
    }

    public void fetchEncList() {
        super.sendSimpleRequest("/app/enclist", EnclistResponse.class, new ResultCallback<EnclistResponse>() {
            @Override
            public void onSuccess(EnclistResponse response) {
                // BaseRequest passes a null success response only for the log and heartbeat paths,
                // so here it is non-null. The config is loaded before the callback runs.
                if (response != null) {
                    WZManager.getInstance().loadEncryptUrlConfig(response.getData());
                }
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
