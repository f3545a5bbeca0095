/*
 * Turns ad lifecycle callbacks into numbered reports sent through the JSCallableManager, each
 * carrying the AdInfo currently held. The held AdInfo starts as the constructor's argument and is
 * replaced by dispatch. Every handler except the empty onResume checks it for null and sends
 * nothing when it is absent. Error, stop and toggle events first dismiss the progress shown by the
 * last activity, and errors are written onto the AdInfo before it is reported.
 */
package com.yg.wz.multibase.manager.adtrack.common;

import com.v.service.lib.base.ui.BaseActivity;
import com.yg.wz.multibase.callback.EventHandler;
import com.yg.wz.multibase.callback.ForwardingHandler;
import com.yg.wz.multibase.manager.JSCallableManager;
import com.yg.wz.multibase.manager.adtrack.AdResultCode;

public class AdCallback implements ForwardingHandler {
    private AdInfo adInfo;

    private JSCallableManager reporter;

    public AdCallback(AdInfo adInfo, JSCallableManager reporter) {
        this.adInfo = adInfo;
        this.reporter = reporter;
    }

    @Override
    public void dispatch(AdInfo adInfo, EventHandler callback) {
        this.adInfo = adInfo;
    }

    @Override
    public void onMessage(String code, String extCode, String msg) {
        try {
            if (BaseActivity.getLastActivity() != null) {
                BaseActivity.getLastActivity().dismissProgress();
            }
            if (adInfo != null) {
                // The error fields are written onto the shared AdInfo before reporting so the
                // report carries them, and they remain on the object for any later report.
                adInfo.setErrorCode(code);
                adInfo.setErrorExtCode(extCode);
                adInfo.setErrorMsg(msg);
                // An SDK error code reports 8; any other code, null included, fails the equals
                // check and reports 7.
                if (AdResultCode.AD_SDK_ERROR.getCode().equals(code)) {
                    reporter.reportAdResult(8, adInfo, null);
                } else {
                    reporter.reportAdResult(7, adInfo, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        if (adInfo != null) {
            reporter.reportAdResult(1, adInfo, null);
        }
    }

    @Override
    public void onPause() {
        if (adInfo != null) {
            reporter.reportAdResult(4, adInfo, null);
        }
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {
        if (BaseActivity.getLastActivity() != null) {
            BaseActivity.getLastActivity().dismissProgress();
        }
        if (adInfo != null) {
            reporter.reportAdResult(3, adInfo, null);
        }
    }

    @Override
    public void onToggle(boolean isSuccess) {
        try {
            if (BaseActivity.getLastActivity() != null) {
                BaseActivity.getLastActivity().dismissProgress();
            }
            if (adInfo != null) {
                // A failed toggle still dismisses progress but sends no report; only success
                // reports 6.
                if (isSuccess) {
                    reporter.reportAdResult(6, adInfo, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onData(Object data) {
        if (adInfo != null) {
            // The JS caller, identified by the ad's callId, is answered with "22" and "1" before
            // report 5 is sent.
            reporter.returnJsResult("22", "1", adInfo.getCallId());
            reporter.reportAdResult(5, adInfo, null);
        }
    }
}
