/*
 * Uploads check results and a device description to /app/checkresult through sendRequest, and
 * forwards the outcome to the callback given at construction. The results are first serialised to
 * JSON, then wrapped with the device info in EfCheckResultRequest. That wrapper is serialised
 * again into the single form field data. No sign list is passed, so an encrypted send signs only
 * the timestamp entry.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;
import com.v.service.lib.base.utils.FastJsonUtil;

import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.check.CheckResult;
import com.yg.wz.multibase.check.EfCheckResultRequest;
import com.yg.wz.multibase.model.CheckResultResponse;

public class CheckResultRequest extends BaseRequest<CheckResultResponse> {

    private List<CheckResult> checkResults;
    private String deviceInfo;
    private ResultCallback callback;

    public CheckResultRequest(final List<CheckResult> checkResults, final String deviceInfo,  final ResultCallback cb) {
        this.checkResults = checkResults;
        this.deviceInfo = deviceInfo;
        this.callback = cb;
    }

    public void submitCheckResults() {
        RequestParams params = new RequestParams();
        String checkResultsJson = null;
        // A null or empty list leaves checkResultsJson null, so the wrapper gets a null value
        // rather than an empty JSON array.
        if (checkResults != null && !checkResults.isEmpty()) {
            checkResultsJson = FastJsonUtil.toJson(checkResults);
        }
        EfCheckResultRequest uploadBody = new EfCheckResultRequest();
        uploadBody.setCheckResults(checkResultsJson);
        uploadBody.setDeviceInfo(deviceInfo);
        // If serialising or put throws, the error is only printed and the request still goes out
        // without the data field.
        try {
            params.put("data", FastJsonUtil.toJson(uploadBody));
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.sendRequest("/app/checkresult", params, null, CheckResultResponse.class, new ResultCallback<CheckResultResponse>() {
            @Override
            public void onSuccess(CheckResultResponse response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onError(code, message);
                }
            }
        });
    }
}
