/*
 * Sends the four share-report fields to the server and hands the reply to the caller's callback.
 * Each field goes in both as a param and as a signList entry, in the same order.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.BaseResponse;

/**
 * Reports a finished H5 share: the carrier package and appid, the share id and the channel ("1"
 * WeChat SDK, "2" helper app).
 */
public class UpSharePackageRequest extends BaseRequest<BaseResponse> {

    private String packagename;
    private String appid;
    private String sid;
    /**
     * Either "1" or "2" as text, sent as given without a check.
     */
    private String channel;
    /**
     * Raw ResultCallback, passed straight to sendRequest.
     */
    private ResultCallback callback;

    public UpSharePackageRequest(String packagename, String appid, String sid, String channel, ResultCallback cb) {
        this.packagename = packagename;
        this.appid = appid;
        this.sid = sid;
        this.channel = channel;
        this.callback = cb;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("packagename", packagename);
        params.put("appid", appid);
        params.put("sid", sid);
        params.put("channel", channel);

        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("packagename", packagename));
        signList.add(joinKeyValue("appid", appid));
        signList.add(joinKeyValue("sid", sid));
        // signList repeats the params in the same order: packagename, appid, sid, channel.
        signList.add(joinKeyValue("channel", channel));
        super.sendRequest("/app/upsharepackage", params, signList, BaseResponse.class, callback);
    }
}
