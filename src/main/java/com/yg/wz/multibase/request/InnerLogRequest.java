package com.yg.wz.multibase.request;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.model.BaseResponse;
import com.yg.wz.multibase.uitls.LoginTokenStore;

/**
 * Event log. Goes to /inner/log when a login token is stored, else to /inner/unloginlog. The
 * server may answer with an empty body, which BaseRequest counts as success for these paths.
 *
 * The boolean of both constructors is read as one flag, the isNeedJump the ad form names (the
 * simple form's callers pass true from the lock screen and false at start-up). Nothing on the
 * client depends on it; it is passed on to the server as "isneedjump" "1"/"0".
 */
public class InnerLogRequest extends BaseRequest<BaseResponse> {

    private String event;
    private String aid;
    private String location;
    private AdInfo adInfo;
    private boolean isNeedJump;
    private ResultCallback callback;

    /**
     * Leaves adInfo and callback null, so it suits executeSimple. Calling execute() with it sends
     * no ad fields and reports to no callback.
     */
    public InnerLogRequest(String event, String aid, String location, boolean isNeedJump) {
        this.event = event;
        this.aid = aid;
        this.location = location;
        this.isNeedJump = isNeedJump;
    }

    /**
     * Ad event report: event is the ad event number, the ad fields come from info.
     */
    public InnerLogRequest(String event, String aid, AdInfo info, boolean isNeedJump, ResultCallback cb) {
        this.event = event;
        this.aid = aid;
        this.adInfo = info;
        // A null info leaves location null, and execute() then skips the ad fields.
        this.location = info == null ? null : info.getAdvLocation();
        this.isNeedJump = isNeedJump;
        this.callback = cb;
    }

    /**
     * Sends the ad event with the AdInfo fields.
     */
    public void execute() {
        RequestParams params = buildParams();
        // These ad fields go into params only. buildSignList holds just event, aid, location and
        // isneedjump.
        if (adInfo != null) {
            params.put("platform", adInfo.getAdvPlatform());
            params.put("code", adInfo.getAdvCode());
            params.put("errorcode", adInfo.getErrorCode());
            params.put("errorextcode", adInfo.getErrorExtCode());
            params.put("errormsg", adInfo.getErrorMsg());
            params.put("adinfo", adInfo.getAdInfoJson());
        }
        super.sendRequest(getLogUrl(), params, buildSignList(), BaseResponse.class, callback);
    }

    /**
     * Sends the event with aid and location only.
     */
    public void executeSimple() {
        // A null callback, so the outcome is not reported back.
        super.sendRequest(getLogUrl(), buildParams(), buildSignList(), BaseResponse.class, null);
    }

    private String getLogUrl() {
        // The path is chosen at send time, so an event built before login but sent after it goes
        // to /inner/log.
        String token = LoginTokenStore.getInstance().getValue("wzLoginToken", null);
        return StringUtil.isNull(token) ? "/inner/unloginlog" : "/inner/log";
    }

    private RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("event", event);
        params.put("aid", aid);
        params.put("location", location);
        // Must give the same "1"/"0" text that buildSignList signs.
        params.put("isneedjump", isNeedJump ? "1" : "0");
        return params;
    }

    /**
     * Keep these four entries matching buildParams key for key.
     */
    private List<String> buildSignList() {
        List<String> signList = new ArrayList<>();
        signList.add(joinKeyValue("event", event));
        signList.add(joinKeyValue("aid", aid));
        signList.add(joinKeyValue("location", location));
        signList.add(joinKeyValue("isneedjump", isNeedJump ? "1" : "0"));
        return signList;
    }
}
