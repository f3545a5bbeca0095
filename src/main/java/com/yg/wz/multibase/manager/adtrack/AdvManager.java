/*
 * Routes ad requests from the app's screens to ToponAdManager for five formats: open-screen,
 * rewarded video, info flow, interstitial and banner. Each refreshThenShow method, and fetchAdInfo
 * for open-screen ads, first checks the network and that the last BaseActivity is not finishing.
 * It then either uses the platform and ad code already on the AdInfo or fetches them for the
 * AdInfo's location with AdLocateCodeRequest, copies the reply into the AdInfo on the UI thread
 * and calls the matching show method. Each show method checks platform, support and ad code, calls
 * onStart on the handler and hands the AdInfo to ToponAdManager. Rejected checks and caught
 * exceptions are reported to the caller through handler.onMessage with an AdResultCode code and
 * message, and the open-screen path also reports stop, pause and toggle events through
 * InnerLogRequest.
 */
package com.yg.wz.multibase.manager.adtrack;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.callback.EventHandler;
import com.yg.wz.multibase.callback.ForwardingHandler;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.model.AdLocateCodeInfo;
import com.yg.wz.multibase.model.AdLocateCodeResponse;
import com.yg.wz.multibase.request.AdLocateCodeRequest;
import com.yg.wz.multibase.request.InnerLogRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton, so the supportedPlatforms map and the advListener field exist once and
 * are shared by every caller of getInstance.
 */
public class AdvManager {

    /**
     * Set on the first getInstance call and never cleared anywhere in this class.
     */
    private static AdvManager instance;
    /**
     * Platform tags this manager can load, filled once in the constructor.
     */
    private Map<String, String> supportedPlatforms;


    /**
     * One listener shared by all open-screen requests: showOpenScreenAd passes it to
     * ToponAdManager instead of the caller's handler, so it can relay callbacks to that handler
     * and also report lifecycle events. Because it keeps only the latest adInfo and handler, a
     * second open-screen request replaces the first one's pair, and later callbacks from either
     * load go to the newer handler and are reported with the newer AdInfo.
     */
    private ForwardingHandler advListener = new ForwardingHandler() {
        // AdInfo from the latest dispatch, used as the payload of each reportEvent call; null
        // until dispatch is first called.
        private AdInfo adInfo;
        // Caller's handler from the latest dispatch. When it is null, callbacks are still reported
        // but not relayed.
        private EventHandler handler;

        // Stores the pair for later callbacks and forwards the AdInfo to the caller's handler when
        // that handler is itself a ForwardingHandler, passing a null inner handler so the chain
        // stops there. When the open-screen path is entered through fetchAdInfo, that method has
        // already made the same forward, so such a handler receives dispatch twice with the same
        // AdInfo.
        @Override
        public void dispatch(AdInfo adInfo, EventHandler handler) {
            this.adInfo = adInfo;
            this.handler = handler;
            if (handler != null && handler instanceof ForwardingHandler) {
                ((ForwardingHandler) handler).dispatch(adInfo, null);
            }
        }

        // Data callbacks are dropped here and never reach the caller's handler.
        @Override
        public void onData(Object obj) {

        }

        // Relays code, extCode and msg unchanged and reports nothing, so whatever the loader sends
        // reaches the caller as it is.
        @Override
        public void onMessage(String code, String extCode, String msg) {
            if (handler != null) {
                handler.onMessage(code, extCode, msg);
            }
        }

        // Relays start without reporting an event.
        @Override
        public void onStart() {
            if (handler != null) {
                handler.onStart();
            }
        }

        // Relays to the handler first, then reports type 3 with aid "7" and no jump for the stored
        // AdInfo. The report is sent even when no handler was given.
        @Override
        public void onStop() {
            if (handler != null) {
                handler.onStop();
            }
            reportEvent(3, "7", adInfo, false);
        }

        // Same pattern as onStop, reported with type 4.
        @Override
        public void onPause() {
            if (handler != null) {
                handler.onPause();
            }
            reportEvent(4, "7", adInfo, false);
        }

        // Resume is neither relayed nor reported.
        @Override
        public void onResume() {

        }

        // Relays the success flag, then reports type 5. The report does not carry the flag, so
        // success and failure produce the same event.
        @Override
        public void onToggle(boolean success) {
            if (handler != null) {
                handler.onToggle(success);
            }
            reportEvent(5, "7", adInfo, false);
        }
    };


    /**
     * Private so instances come only from getInstance; the map is filled here before any
     * isPlatformSupported call can run.
     */
    private AdvManager() {
        supportedPlatforms = new HashMap<>();
        initSupportedPlatforms();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two managers; every
     * call after the first returns the same object.
     */
    public static synchronized AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    /**
     * Registers the tag as both key and value. isPlatformSupported only tests the stored value for
     * null, so any non-null value would mark a tag as supported.
     */
    private void initSupportedPlatforms() {
        //初始化所有内部支持的广告平台
        supportedPlatforms.put("topon", "topon");
    }

    /**
     * Returns false when StringUtil.isNull rejects the platform or when the map is empty.
     * Otherwise the result depends on an exact HashMap key match, so "topon" passes and "Topon" is
     * rejected.
     */
    private synchronized boolean isPlatformSupported(String platform) {
        if (!StringUtil.isNull(platform) && !supportedPlatforms.isEmpty()) {
            return supportedPlatforms.get(platform) != null;
        }
        return false;
    }


    /**
     *  获取广告位信息
     */
    public void fetchAdInfo(AdInfo commonAdvInfo, EventHandler handler) {

        // These three checks run synchronously on the caller's thread, and each sends one
        // AdResultCode message and returns. No request is sent when NetworkUtil reports no
        // connection, the last activity is finishing or the location is empty.
        if(!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())){
            if(handler!=null) {
                handler.onMessage(AdResultCode.NO_NETWORK.getCode(),null,AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        // A finishing last activity is reported as OTHER, with a page-exit note appended to the
        // standard message.
        if(BaseActivity.isLastActivityFinish()){
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+",页面退出");
            }
            return;
        }

        // The location is the only AdInfo field passed to the server lookup, so a missing one is
        // reported as GET_ADID_ERROR without any network call.
        if (StringUtil.isNull(commonAdvInfo.getAdvLocation())) {
            if(handler!=null) {
                handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(),null,AdResultCode.GET_ADID_ERROR.getMsg());
            }
            return;
        }

        // The lookup's callback owns the rest of the flow. On success it fills the AdInfo and
        // shows the open-screen ad; on error it only reports, and nothing is shown.
        AdLocateCodeRequest adLocateCodeRequest = new AdLocateCodeRequest(commonAdvInfo.getAdvLocation(), new ResultCallback<AdLocateCodeResponse>() {
            @Override
            public void onSuccess(AdLocateCodeResponse response) {
                // If the last activity finished while the request was in flight, the response is
                // dropped and the handler gets no message at all, so callers cannot count on a
                // final callback from this path.
                if(!BaseActivity.isLastActivityFinish()) {
                    // Posts to the last activity's UI thread, so the AdInfo update, the dispatch
                    // to the handler and the ad load all run there rather than on the thread that
                    // delivered the response.
                    BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdLocateCodeInfo remoteAdvInfo = response.getData();

                            // The five server fields overwrite whatever the caller set, so a
                            // platform or code passed in by the caller is replaced here. Other
                            // fields, such as the ad container, keep their values.
                            commonAdvInfo.setAdvPlatform(remoteAdvInfo.getAdvPlatform());
                            commonAdvInfo.setAdvAppid(remoteAdvInfo.getAdvAppid());
                            commonAdvInfo.setAdvAppkey(remoteAdvInfo.getAdvAppkey());
                            commonAdvInfo.setAdvCode(remoteAdvInfo.getAdvCode());
                            commonAdvInfo.setAdvScene(remoteAdvInfo.getAdvScene());

                            // Lets a forwarding handler see the filled AdInfo before loading
                            // begins.
                            if(handler!=null&&handler instanceof ForwardingHandler){
                                ((ForwardingHandler)handler).dispatch(commonAdvInfo, null);
                            }

                            // Platform and code are validated only inside showOpenScreenAd, so an
                            // empty server reply is reported there and not here.
                            AdvManager.this.showOpenScreenAd(commonAdvInfo, handler);
                        }
                    });
                }
            }

            // Unlike the other lookup failures in this class, this message carries the server's
            // text appended to the GET_ADID_ERROR message; the numeric code from the request is
            // not passed on.
            @Override
            public void onError(int code, String msg) {
                if (handler != null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null,  AdResultCode.GET_ADID_ERROR.getMsg() + msg);
                }

            }
        });
        // Results come back only through the callback above.
        adLocateCodeRequest.execute();
    }

    /**
     *  ================================================ 开屏广告相关 start  ================================================
     */

    public void showOpenScreenAd(final AdInfo commonAdvInfo, EventHandler handler) {
        // The try turns anything thrown by the checks or the loader into an OTHER message, so
        // nothing escapes to the caller.
        try {
            Logger.i("AdvManager", "checkThenShowOpenScreenAdv commonAdInfo:" + commonAdvInfo,false);
            // Unlike the other show methods, a missing platform here is reported as AD_CLOSE
            // rather than as an ID error, and so is a null ad container, which only this format
            // requires.
            if (StringUtil.isNull(commonAdvInfo.getAdvPlatform())||commonAdvInfo.getAdContainer()==null) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_CLOSE.getCode(), null, AdResultCode.AD_CLOSE.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv advPlatformTag is null...return",false);
                return;
            }

            // Checked before the ad code, so an unknown platform is reported as
            // AD_PLATFORM_NOT_SUPPORT even when a code is set. Example: platform "abc" with code
            // "123" stops here, while platform "topon" with an empty code passes and stops at the
            // next check.
            if (!isPlatformSupported(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv no this platform adv sdk...return",false);
                return;
            }

            if (StringUtil.isNull(commonAdvInfo.getAdvCode())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }


            // onStart goes straight to the caller's handler before the loader is called, so the
            // caller sees it before any callback the loader relays through advListener.
            if(handler!=null) {
                handler.onStart();
            }
            // Must run before loadSplashAd so the shared listener already holds this request's
            // AdInfo and handler when the loader's callbacks arrive.
            advListener.dispatch(commonAdvInfo, handler);
            // With only "topon" registered, the support check above already rejects every other
            // platform, so the else branch runs only if more tags are added to supportedPlatforms
            // without a matching branch here.
            if("topon".equals(commonAdvInfo.getAdvPlatform())){
                ToponAdManager.getInstance().loadSplashAd(commonAdvInfo,advListener);
            }else{
                Logger.i("AdvManager", "checkThenShowOpenScreenAdv no this platform adv sdk...return",false);
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
            }

        } catch (Exception e) {
            // Exceptions and other throwables produce the same OTHER message, so the handler
            // cannot tell which kind occurred.
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        } catch (Throwable e) {
            // Catching Throwable also turns Errors raised by the loader into an OTHER message; the
            // other show methods catch only Exception.
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }
    /**
     *  =============================================== 开屏广告相关 end ================================================
     */


    public void reportEvent(int type, String aid, AdInfo commonAdvInfo, boolean isNeedJump) {
        // Sends a log request with the type turned into a decimal string and no callback; for
        // example, type 3 becomes "3".
        try {
            // Anything thrown while building or executing the request is swallowed, so a failed
            // report cannot interrupt the listener callback that triggered it.
            new InnerLogRequest(type + "", aid, commonAdvInfo, isNeedJump, null).execute();
        } catch (Throwable e) {}
    }


    /**
     *  ================================================ 激励视频相关 start  ================================================
     */

    public void refreshThenShowRewardVideoAd(final AdInfo adReqInfo, final EventHandler handler) {
        // The request is logged before any check runs, so even requests rejected below appear in
        // the log.
        Logger.i("AdvManager", "AdvManager refreshAdvInfoThenShowRewardVideoAdv adReqInfo:" + adReqInfo,
                false);
        // Same up-front network and activity checks as fetchAdInfo. A missing location is not an
        // error here; it selects the direct path below.
        if(!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())){
            if(handler!=null) {
                handler.onMessage(AdResultCode.NO_NETWORK.getCode(),null,AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if(BaseActivity.isLastActivityFinish()){
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+",页面退出");
            }
            return;
        }

        // Direct path, taken when there is no location or when the AdInfo asks to use its own code
        // even though a location is set. Example: location "L1" with isReqWithAdvCode false goes
        // to the server lookup, while an empty location with platform "topon" and code "c1" is
        // shown directly without any request.
        if (StringUtil.isNull(adReqInfo.getAdvLocation())||adReqInfo.isReqWithAdvCode()) {
            // The direct path needs both fields up front because nothing will fill them in later.
            // If either is missing, no UI work is scheduled.
            if (StringUtil.isNull(adReqInfo.getAdvPlatform()) || StringUtil.isNull(adReqInfo.getAdvCode())) {
                if (handler != null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }
            // Posted to the last activity's UI thread so the dispatch and the show call run there,
            // as they do on the lookup path.
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (handler != null && handler instanceof ForwardingHandler) {
                        ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                    }

                    AdvManager.this.showRewardVideoAd(adReqInfo, handler);
                }
            });
            // Returns here so the server lookup below is never sent once the direct path was
            // taken.
            return;
        }

        // The lookup request is built and executed on the UI thread, unlike in fetchAdInfo, which
        // builds and executes it on the caller's thread.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLocateCodeRequest adLocateCodeRequest = new AdLocateCodeRequest(adReqInfo.getAdvLocation(), new ResultCallback<AdLocateCodeResponse>() {
                    @Override
                    public void onSuccess(AdLocateCodeResponse response) {
                        // A response that arrives after the last activity finished is dropped
                        // without any handler message.
                        if(BaseActivity.isLastActivityFinish()){
                            return;
                        }
                        // Posts again so that, whichever thread delivers the response, the AdInfo
                        // update and the ad load run on the UI thread.
                        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Server values replace any platform, app id, key, code and scene
                                // the caller set; other AdInfo fields are kept.
                                AdLocateCodeInfo remoteAdInfo = response.getData();
                                adReqInfo.setAdvPlatform(remoteAdInfo.getAdvPlatform());
                                adReqInfo.setAdvAppid(remoteAdInfo.getAdvAppid());
                                adReqInfo.setAdvAppkey(remoteAdInfo.getAdvAppkey());
                                adReqInfo.setAdvCode(remoteAdInfo.getAdvCode());
                                adReqInfo.setAdvScene(remoteAdInfo.getAdvScene());

                                if (handler != null && handler instanceof ForwardingHandler) {
                                    ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                                }

                                AdvManager.this.showRewardVideoAd(adReqInfo, handler);
                            }
                        });
                    }

                    // A lookup failure gives GET_ADID_ERROR with its standard message only; the
                    // server's code and text are dropped.
                    @Override
                    public void onError(int code, String msg) {
                        if (handler != null) {
                            handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                        }
                    }
                });
                adLocateCodeRequest.execute();
            }
        });



    }

    /**
     * Validates a filled AdInfo and starts a rewarded-video load, passing the caller's handler
     * straight to ToponAdManager, so unlike the open-screen path this class reports no lifecycle
     * events. The checks run in this order: platform present, platform supported, ad code present.
     * Each failure sends one message and returns before onStart.
     */
    public void showRewardVideoAd(final AdInfo adInfo, EventHandler handler){
        // Only Exception is caught, so an Error raised by the loader propagates to the caller.
        try {
            Logger.i("AdvManager", "checkThenShowRewardVideoAdv adLocateCodeInfo:" + adInfo,false);
            // A missing platform is an ID error on this path, not AD_CLOSE as on the open-screen
            // path.
            if (StringUtil.isNull(adInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if (!isPlatformSupported(adInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowRewardVideoAdv no this platform adv sdk...return",false);
                return;
            }

            if (StringUtil.isNull(adInfo.getAdvCode())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            // onStart reaches the handler only after all three checks pass, so a rejected request
            // never sees it.
            if(handler!=null) {
                handler.onStart();
            }
            // Other platforms never reach the else branch while the support check above accepts
            // only "topon".
            if("topon".equals(adInfo.getAdvPlatform())){
                ToponAdManager.getInstance().loadRewardVideoAd(adInfo,handler);
            }else{
                Logger.i("AdvManager", "checkThenShowRewardVideoAdv no this platform adv sdk...return",false);
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    /**
     *  ================================================ 激励视频相关 end  ================================================
     */



    /**
     * ================================================ 信息流广告相关 start  ================================================
     */

    public void refreshThenShowInfoFlowAd(final AdInfo adReqInfo,final EventHandler handler) {

        // Same guard sequence as refreshThenShowRewardVideoAd, but without a log line at entry.
        if(!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())){
            if(handler!=null) {
                handler.onMessage(AdResultCode.NO_NETWORK.getCode(),null,AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if(BaseActivity.isLastActivityFinish()){
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+",页面退出");
            }
            return;
        }

        // Direct path, chosen by the same rule as for rewarded video: no location, or
        // isReqWithAdvCode set.
        if (StringUtil.isNull(adReqInfo.getAdvLocation())||adReqInfo.isReqWithAdvCode()) {
            if (StringUtil.isNull(adReqInfo.getAdvPlatform()) || StringUtil.isNull(adReqInfo.getAdvCode())) {
                if (handler != null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (handler != null && handler instanceof ForwardingHandler) {
                        ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                    }

                    AdvManager.this.showInfoFlowAd(adReqInfo, handler);
                }
            });
            return;
        }

        // getLastActivity is called again at each step, so the post made when the response arrives
        // goes to whichever activity is last at that moment.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLocateCodeRequest adLocateCodeRequest = new AdLocateCodeRequest(adReqInfo.getAdvLocation(), new ResultCallback<AdLocateCodeResponse>() {
                    @Override
                    public void onSuccess(AdLocateCodeResponse response) {
                        // Late responses are dropped silently, as in the other formats.
                        if(BaseActivity.isLastActivityFinish()){
                            return;
                        }
                        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdLocateCodeInfo remoteAdInfo = response.getData();
                                adReqInfo.setAdvPlatform(remoteAdInfo.getAdvPlatform());
                                adReqInfo.setAdvAppid(remoteAdInfo.getAdvAppid());
                                adReqInfo.setAdvAppkey(remoteAdInfo.getAdvAppkey());
                                adReqInfo.setAdvCode(remoteAdInfo.getAdvCode());
                                adReqInfo.setAdvScene(remoteAdInfo.getAdvScene());

                                if (handler != null && handler instanceof ForwardingHandler) {
                                    ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                                }

                                // showInfoFlowAd re-checks the platform and code from the server
                                // reply, so an empty reply is reported there.
                                AdvManager.this.showInfoFlowAd(adReqInfo, handler);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (handler != null) {
                            handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                        }
                    }
                });
                adLocateCodeRequest.execute();
            }
        });



    }



    /**
     * Same checks and order as showRewardVideoAd. The caller's handler is passed to loadNativeAd,
     * so native-ad callbacks go straight to the caller and nothing is reported from this class.
     */
    public void showInfoFlowAd(final AdInfo commonAdvInfo, EventHandler handler){
        try {
            Logger.i("AdvManager", "checkThenShowInfoFlowAdv commonAdInfo:" + commonAdvInfo,false);
            if (StringUtil.isNull(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if (!isPlatformSupported(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowInfoFlowAdv no this platform adv sdk...return",false);
                return;
            }

            if (StringUtil.isNull(commonAdvInfo.getAdvCode())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if(handler!=null) {
                handler.onStart();
            }
            if("topon".equals(commonAdvInfo.getAdvPlatform())){
                ToponAdManager.getInstance().loadNativeAd(commonAdvInfo,handler);
            }else{
                Logger.i("AdvManager", "checkThenShowInfoFlowAdv no this platform adv sdk...return",false);
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
            }
        }catch (Exception e) {
            // Only Exception is caught here; Errors propagate to the caller.
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }
    /**
     *  ================================================ 信息流广告相关 end  ================================================
     */



    /**
     * ================================================ 插屏广告相关 start  ================================================
     */

    public void refreshThenShowInterstitialAd(final AdInfo adReqInfo,final EventHandler handler) {
        // Logs the request first, then repeats the rewarded-video guards and routing, ending in
        // showInterstitialAd.
        Logger.i("AdvManager", "AdvManager refreshAdvInfoThenShowPluginAd adReqInfo:" + adReqInfo,
                false);

        if(!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())){
            if(handler!=null) {
                handler.onMessage(AdResultCode.NO_NETWORK.getCode(),null,AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if(BaseActivity.isLastActivityFinish()){
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+",页面退出");
            }
            return;
        }

        // Direct path when there is no location or when the AdInfo is flagged to use its own code.
        if (StringUtil.isNull(adReqInfo.getAdvLocation())||adReqInfo.isReqWithAdvCode()) {
            if (StringUtil.isNull(adReqInfo.getAdvPlatform()) || StringUtil.isNull(adReqInfo.getAdvCode())) {
                if (handler != null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (handler != null && handler instanceof ForwardingHandler) {
                        ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                    }

                    AdvManager.this.showInterstitialAd(adReqInfo, handler);
                }
            });
            return;
        }

        // Server lookup path for interstitials; the result is applied and shown through
        // showInterstitialAd on the UI thread.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLocateCodeRequest adLocateCodeRequest = new AdLocateCodeRequest(adReqInfo.getAdvLocation(), new ResultCallback<AdLocateCodeResponse>() {
                    @Override
                    public void onSuccess(AdLocateCodeResponse response) {
                        if(BaseActivity.isLastActivityFinish()){
                            return;
                        }
                        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdLocateCodeInfo remoteAdInfo = response.getData();
                                adReqInfo.setAdvPlatform(remoteAdInfo.getAdvPlatform());
                                adReqInfo.setAdvAppid(remoteAdInfo.getAdvAppid());
                                adReqInfo.setAdvAppkey(remoteAdInfo.getAdvAppkey());
                                adReqInfo.setAdvCode(remoteAdInfo.getAdvCode());
                                adReqInfo.setAdvScene(remoteAdInfo.getAdvScene());

                                if (handler != null && handler instanceof ForwardingHandler) {
                                    ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                                }

                                AdvManager.this.showInterstitialAd(adReqInfo, handler);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (handler != null) {
                            handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                        }
                    }
                });
                adLocateCodeRequest.execute();
            }
        });



    }



    /**
     * Same checks and order as showRewardVideoAd, loading through loadInterstitialAd.
     */
    public void showInterstitialAd(final AdInfo commonAdvInfo, EventHandler handler){
        // Because every check runs before onStart, a rejected interstitial request gets one
        // message and no onStart.
        try {
            Logger.i("AdvManager", "checkThenShowPluginAdv commonAdInfo:" + commonAdvInfo,false);
            if (StringUtil.isNull(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if (!isPlatformSupported(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowPluginAdv no this platform adv sdk...return",false);
                return;
            }

            if (StringUtil.isNull(commonAdvInfo.getAdvCode())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if(handler!=null) {
                handler.onStart();
            }
            // The caller's handler is passed to loadInterstitialAd unchanged, so this class
            // reports no events for interstitials.
            if("topon".equals(commonAdvInfo.getAdvPlatform())){
                ToponAdManager.getInstance().loadInterstitialAd(commonAdvInfo,handler);
            }else{
                Logger.i("AdvManager", "checkThenShowPluginAdv no this platform adv sdk...return",false);
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    /**
     *  ================================================ 插屏广告相关 end  ================================================
     */


    /**
     *  ================================================ Banner相关 start  ================================================
     */

    public void refreshThenShowBannerAd(final AdInfo adReqInfo,final EventHandler handler) {
        // Unlike the other refreshThenShow methods, this one rejects an empty location outright,
        // even when platform and code are already set.
        Logger.i("AdvManager", "AdvManager refreshAdvInfoThenBannerAd adReqInfo:" + adReqInfo,
                false);

        if(!NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity())){
            if(handler!=null) {
                handler.onMessage(AdResultCode.NO_NETWORK.getCode(),null,AdResultCode.NO_NETWORK.getMsg());
            }
            return;
        }

        if(BaseActivity.isLastActivityFinish()){
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+",页面退出");
            }
            return;
        }

        // Example: an empty location with platform "topon" and code "c1" gets GET_ADID_ERROR here,
        // whereas refreshThenShowRewardVideoAd would show it directly.
        if (StringUtil.isNull(adReqInfo.getAdvLocation())) {
            if(handler!=null) {
                handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(),null,AdResultCode.GET_ADID_ERROR.getMsg());
            }
            return;
        }

        // With the location known to be non-empty at this point, only isReqWithAdvCode selects the
        // direct path.
        if (StringUtil.isNull(adReqInfo.getAdvLocation())||adReqInfo.isReqWithAdvCode()) {
            if (StringUtil.isNull(adReqInfo.getAdvPlatform()) || StringUtil.isNull(adReqInfo.getAdvCode())) {
                if (handler != null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }
            BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (handler != null && handler instanceof ForwardingHandler) {
                        ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                    }

                    AdvManager.this.showBannerAd(adReqInfo, handler);
                }
            });
            return;
        }

        // Lookup path: the fetched fields replace the caller's, and showBannerAd then runs on the
        // UI thread.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdLocateCodeRequest adLocateCodeRequest = new AdLocateCodeRequest(adReqInfo.getAdvLocation(), new ResultCallback<AdLocateCodeResponse>() {
                    @Override
                    public void onSuccess(AdLocateCodeResponse response) {
                        if(BaseActivity.isLastActivityFinish()){
                            return;
                        }
                        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdLocateCodeInfo remoteAdInfo = response.getData();
                                adReqInfo.setAdvPlatform(remoteAdInfo.getAdvPlatform());
                                adReqInfo.setAdvAppid(remoteAdInfo.getAdvAppid());
                                adReqInfo.setAdvAppkey(remoteAdInfo.getAdvAppkey());
                                adReqInfo.setAdvCode(remoteAdInfo.getAdvCode());
                                adReqInfo.setAdvScene(remoteAdInfo.getAdvScene());

                                if (handler != null && handler instanceof ForwardingHandler) {
                                    ((ForwardingHandler) handler).dispatch(adReqInfo, null);
                                }

                                AdvManager.this.showBannerAd(adReqInfo, handler);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (handler != null) {
                            handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                        }
                    }
                });
                adLocateCodeRequest.execute();
            }
        });



    }



    /**
     * Same checks and order as the other show methods apart from the open-screen one, with
     * loadBannerAd as the loader and the caller's handler passed through unchanged.
     */
    public void showBannerAd(final AdInfo commonAdvInfo, EventHandler handler){
        try {
            Logger.i("AdvManager", "checkThenShowBannerAdv commonAdInfo:" + commonAdvInfo,false);
            if (StringUtil.isNull(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if (!isPlatformSupported(commonAdvInfo.getAdvPlatform())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
                Logger.i("AdvManager", "checkThenShowBannerAdv no this platform adv sdk...return",false);
                return;
            }

            if (StringUtil.isNull(commonAdvInfo.getAdvCode())) {
                if(handler!=null) {
                    handler.onMessage(AdResultCode.GET_ADID_ERROR.getCode(), null, AdResultCode.GET_ADID_ERROR.getMsg());
                }
                return;
            }

            if(handler!=null) {
                handler.onStart();
            }
            // The else branch is reachable only if supportedPlatforms gains a tag without a
            // matching branch here.
            if("topon".equals(commonAdvInfo.getAdvPlatform())){
                ToponAdManager.getInstance().loadBannerAd(commonAdvInfo,handler);
            }else{
                Logger.i("AdvManager", "checkThenShowBannerAdv no this platform adv sdk...return",false);
                if(handler!=null) {
                    handler.onMessage(AdResultCode.AD_PLATFORM_NOT_SUPPORT.getCode(), null, AdResultCode.AD_PLATFORM_NOT_SUPPORT.getMsg());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if(handler!=null) {
                handler.onMessage(AdResultCode.OTHER.getCode(), null, AdResultCode.OTHER.getMsg());
            }
        }
    }
    /**
     *  ================================================ Banner广告相关 end  ================================================
     */


}
