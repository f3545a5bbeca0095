/*
 * Wraps an ad SDK behind one shared instance and loads five kinds of ad (splash, reward video,
 * interstitial, banner and native) for the activity returned by BaseActivity.getLastActivity().
 * Every load method first passes the AdInfo's app id and key to updateAppConfig. It stops with an
 * AD_SDK_UNINIT error while the shared sdkInitialized flag is false; otherwise it builds an SDK ad
 * object, attaches a listener and starts the load. Listener events become EventHandler calls
 * (onAdShow, onAdClick, onAdError, onAdComplete, onVideoEnd), and shows and clicks are also
 * reported to AdTrackReportManager. The static appId, appKey and sdkInitialized values are shared
 * by every caller.
 */
package com.yg.wz.multibase.manager.adtrack;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.c.b.h;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.l;
import com.anythink.core.api.n;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.g;
import com.anythink.nativead.api.i;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.callback.EventHandler;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.uitls.DensityUtil;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * topon广告
 *
 */
public class ToponAdManager {

    /**
     * Static, so the id stored by one updateAppConfig call is the one the next call compares
     * against; it starts empty, so the first non-empty id always differs from it.
     */
    public static String appId="";
    public static String appKey="";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ToponAdManager instance;
    /**
     * Set only after the calls in initSdk return without throwing. updateAppConfig clears it
     * before setting up again for a new app id, and every load method refuses to run while it is
     * false.
     */
    private static boolean sdkInitialized;//是否已经初始化

    /**
     * Holds the most recent splash object. The load listener reads this field rather than a local,
     * so a later loadSplashAd call replaces the object an earlier listener will show.
     */
    private com.anythink.c.b.a_2 splashAd;//开屏广告
    /**
     * Newest banner view; each loadBannerAd call overwrites it after adding a fresh view to that
     * call's container.
     */
    private ATBannerView bannerView;//banner广告
    /**
     * Newest native loader. Each load's listener keeps its own captured loader, so this field only
     * reflects the latest request.
     */
    private com.anythink.nativead.api.a_2 atNative;//native广告

    private ToponAdManager(){}

    /**
     * Synchronized so two threads calling for the first time cannot each construct an instance.
     */
    public synchronized static ToponAdManager getInstance() {
        if (instance == null) {
            instance = new ToponAdManager();
        }
        return instance;
    }

    /**
     * Does its work only while sdkInitialized is false, and sets the flag only after both calls
     * return. An exception is printed and swallowed, leaving the flag false, so the next
     * updateAppConfig tries again. It reads the static appId and appKey, so it must run after
     * updateAppConfig has stored them; updateAppConfig is its only caller here and holds its lock
     * while it runs.
     */
    private void initSdk(Context context){
        try {
            if(!sdkInitialized) {
                l.a(context, appId, appKey);
                l.a(false);
                sdkInitialized = true;
                Logger.i("ToponAdManager","topon init toponVersion:"+ l.a());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新topon的appId与appKey，未初始化时初始化SDK
     * @param appId toponAppId
     * @param appKey toponAppKey
     */
    public synchronized void updateAppConfig(String appId,String appKey){
        // Must be read before the fields are overwritten on the next lines. Example: previous "A"
        // and new "B" clears the flag and sets up again; new "A" while already set up does nothing
        // more.
        final String previousAppId = this.appId;
        this.appId = appId;//广告源appid
        this.appKey = appKey;//广告源appkey
        // The values are stored even when they are rejected here. A rejected id therefore replaces
        // the credentials but leaves sdkInitialized as it was: a setup made with an earlier id
        // keeps serving loads, while an instance never set up makes every load fail with
        // AD_SDK_UNINIT.
        if(StringUtil.isNull(appId)||"-1".equals(appId)) return;
        // The SDK is initialised again when the app id differs from the one set before.
        if(!sdkInitialized||!appId.equals(previousAppId)) {
            // Cleared first, because initSdk skips all of its work while the flag is still true.
            sdkInitialized = false;
            // Uses the application context, not the last activity, so the setup does not depend on
            // which screen is in front.
            initSdk(WZApplication.getInstance().getApplicationContext());
            Logger.i("ToponAdManager", "topon waitCheckInit isInit--->" + sdkInitialized,false);
        }
    }

    /**
     * 开屏
     * @param adInfo 广告请求实体
     * @param callback 回调
     */
    public void loadSplashAd(final AdInfo adInfo, final EventHandler callback){
        // Runs on every load, so an AdInfo carrying a different app id triggers setup again before
        // this request is built.
        updateAppConfig(adInfo.getAdvAppid(),adInfo.getAdvAppkey());
        // Checked after updateAppConfig, because that call may have just set the flag or cleared
        // it.
        if(!sdkInitialized) {
            Logger.i("ToponAdManager", "topon loadSplashAd sdk not init....return....",false);
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_UNINIT.getCode(),null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try {
            // Built for the last activity with the AdInfo's placement code. The listener routes
            // load, error, show, click and dismiss events to the callback and to the report
            // manager.
            splashAd = new com.anythink.c.b.a_2(BaseActivity.getLastActivity(), adInfo.getAdvCode(), null, new com.anythink.c.b.b_2() {
                @Override
                public void a() {
                    try {
                        // Shows through the splashAd field, not through the object created by this
                        // particular call, and into the container held by this call's AdInfo.
                        if(splashAd!=null) {
                            splashAd.a(BaseActivity.getLastActivity(), adInfo.getAdContainer());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(n adErrorContent) {
                    Logger.i("ToponAdManager","topon loadSplashAd--->onError-->adErrorContent:" + adErrorContent,false);
                    // The value logged as code is passed to onAdError as a string, and the one
                    // logged as message is appended in brackets to AD_SDK_ERROR's text. Example:
                    // code 4001 with message "timeout" gives "4001" and getMsg()+"[timeout]". The
                    // other ad types format errors the same way.
                    Logger.i("ToponAdManager","topon loadSplashAd--->onError-->code:" + adErrorContent.a()+", message:" + adErrorContent.b(),false);
                    if(callback!=null){
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adErrorContent.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adErrorContent.b()+"]");
                    }
                }

                @Override
                public void a(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadSplashAd--->onAdShow:"+atAdInfo.getShowId(),false);
                    try {
                        // The serialized show data is stored on the AdInfo before onAdShow, so a
                        // handler that reads it inside onAdShow sees this show's data. A
                        // serialization failure is only printed, and the show is still signalled.
                        String atAdInfoJson = FastJsonUtil.toJson(atAdInfo);
                        Logger.i("ToponAdManager","topon loadSplashAd--->onAdShow--->atAdInfoJson："+atAdInfoJson,false);
                        adInfo.setAdInfoJson(atAdInfoJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (callback!=null){
                        callback.onAdShow();
                    }
                    if(atAdInfo!=null) {
                        // getEcpm() is divided by 1000 to turn a per-thousand figure into the
                        // value of one impression. Example: 25.0 is reported as 0.025. The other
                        // ad types report the same way.
                        AdTrackReportManager.getInstance().reportPayEcpm((atAdInfo.getEcpm() / 1000d),atAdInfo.getTopOnAdFormat());//广告收益上报
                        AdTrackReportManager.getInstance().reportAdShow(atAdInfo.getNetworkFirmId(),atAdInfo.getTopOnAdFormat(),atAdInfo.getAdsourceId(),true);
                    }
                }

                @Override
                public void b(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadSplashAd--->onAdClicked type:"+atAdInfo.getShowId(),false);
                    if(callback!=null){
                        callback.onAdClick();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportAdClick(atAdInfo.getNetworkFirmId(),atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void a(ATAdInfo atAdInfo, h splashDismissInfo) {
                    Logger.i("ToponAdManager","topon loadSplashAd--->onAdDismiss",false);
                    // Dismissal completes with true; the reward path sends true only from its
                    // reward callback.
                    if(callback!=null){
                        callback.onAdComplete(true);
                    }
                }
            },3000);
            // The size map is sent only when both dimensions are positive; a zero or negative
            // width or height sends no map at all.
            if(adInfo.getAdWidth()>0&&adInfo.getAdHeight()>0){
                Map<String, Object> localMap = new HashMap<>();
                localMap.put("key_width", adInfo.getAdWidth());//图片宽度
                localMap.put("key_height", adInfo.getAdHeight());//图片高度
                this.splashAd.a(localMap);
            }
            //判断开屏广告是否有效
            boolean isReady = splashAd.b();
            // If b() returns true, the ad is shown at once; otherwise a() starts loading, and the
            // listener's a() callback shows it later.
            if (isReady) {
                splashAd.a(BaseActivity.getLastActivity(), adInfo.getAdContainer());
            } else {
                splashAd.a();
            }
        }catch (Exception e){
            // Any exception while building, sizing or starting the splash is reported as OTHER,
            // with its localized message in brackets.
            e.printStackTrace();
            if(callback!=null){
                callback.onAdError(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+"["+e.getLocalizedMessage()+"]");
            }
        }
    }

    /**
     * 激励视频
     * @param adInfo 广告请求实体
     * @param callback 回调
     */
    public void loadRewardVideoAd(final AdInfo adInfo, final EventHandler callback){
        updateAppConfig(adInfo.getAdvAppid(),adInfo.getAdvAppkey());
        if(!sdkInitialized) {
            Logger.i("ToponAdManager", "topon loadRewardVideoAd sdk not init....return....",false);
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_UNINIT.getCode(),null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try{
            // Local and final, so the listener shows exactly the object it was attached to, unlike
            // the splash path, which goes through a field.
            final com.anythink.b.b.a_2 rewardVideoAd = new com.anythink.b.b.a_2(BaseActivity.getLastActivity(), adInfo.getAdvCode());
            rewardVideoAd.a(new com.anythink.b.b.b_2() {
                @Override
                public void a(ATAdInfo atAdInfo, boolean isSuccess) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onDeeplinkCallback",false);
                }

                @Override
                public void a() {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onRewardedVideoAdLoaded",false);
                    try{
                        if(rewardVideoAd!=null){
                            // An empty scene id uses the one-argument call; otherwise the scene id
                            // from AdInfo is passed along. The interstitial path below makes the
                            // same choice.
                            if(StringUtil.isNull(adInfo.getAdvScene())) {//广告场景id
                                rewardVideoAd.a(BaseActivity.getLastActivity());
                            }else{
                                rewardVideoAd.a(BaseActivity.getLastActivity(),adInfo.getAdvScene());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(n adError) {
                    // Both a load failure here and a play failure in a(n, ATAdInfo) below end in
                    // the same AD_SDK_ERROR callback, so the handler cannot tell which of the two
                    // happened.
                    Logger.i("ToponAdManager","topon loadRewardVideoAd onRewardedVideoAdFailed--->onError-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null){
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }

                @Override
                public void a(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onRewardedVideoAdPlayStart",false);
                    try {
                        String atAdInfoJson = FastJsonUtil.toJson(atAdInfo);
                        Logger.i("ToponAdManager","topon loadRewardVideoAd--->onAdShow--->onRewardedVideoAdPlayStart："+atAdInfoJson,false);
                        adInfo.setAdInfoJson(atAdInfoJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(callback!=null){
                        callback.onAdShow();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportPayEcpm((atAdInfo.getEcpm() / 1000d),atAdInfo.getTopOnAdFormat());//广告收益上报
                        AdTrackReportManager.getInstance().reportAdShow(atAdInfo.getNetworkFirmId(),atAdInfo.getTopOnAdFormat(),atAdInfo.getAdsourceId(),true);
                    }
                }

                @Override
                public void b(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onRewardedVideoAdPlayEnd",false);
                    if(callback!=null){
                        // Play end only signals onVideoEnd; completion comes from e() or c().
                        callback.onVideoEnd();
                    }
                }

                @Override
                public void a(n adError, ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd onRewardedVideoAdPlayFailed--->onError-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null) {
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }

                @Override
                public void c(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onRewardedVideoAdClosed",false);
                    if(callback!=null) {
                        // Closing completes with null while e() completes with true, so a handler
                        // may receive both onAdComplete(true) and onAdComplete(null) for one
                        // rewarded ad.
                        callback.onAdComplete(null);
                    }
                }

                @Override
                public void d(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onRewardedVideoAdPlayClicked",false);
                    if(callback!=null){
                        callback.onAdClick();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportAdClick(atAdInfo.getNetworkFirmId(),atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void e(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadRewardVideoAd--->onReward-->",false);
                    if(callback!=null) {
                        callback.onAdComplete(true);
                    }
                }
            });
            Map<String, Object> localMap = new HashMap<>();
            // A new random UUID is created on every call as the default for wzLoginUid, so without
            // a stored uid each request sends a different user_id.
            localMap.put("user_id", LoginTokenStore.getInstance().getValue("wzLoginUid", UUID.randomUUID().toString()));
            rewardVideoAd.a(localMap);
            // The extras map is attached before this final a() call starts the request.
            rewardVideoAd.a();
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                // Unlike the splash path, the exception's message is not added to the error text
                // here.
                callback.onAdError(AdResultCode.OTHER.getCode(),null, AdResultCode.OTHER.getMsg());
            }
        }
    }

    /**
     * 插屏广告
     * @param adInfo 广告请求实体
     * @param callback 回调
     */
    public void loadInterstitialAd(final AdInfo adInfo, final EventHandler callback){
        updateAppConfig(adInfo.getAdvAppid(),adInfo.getAdvAppkey());
        if(!sdkInitialized) {
            Logger.i("ToponAdManager", "topon loadPlugInScreenAd sdk not init....return....",false);
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_UNINIT.getCode(),null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try{
            // Local and final like the reward object, so each listener acts only on its own
            // interstitial.
            final com.anythink.a.b.a_2 interstitialAd = new com.anythink.a.b.a_2(BaseActivity.getLastActivity(), adInfo.getAdvCode());
            interstitialAd.a(new com.anythink.a.b.b_2() {
                @Override
                public void a(ATAdInfo atAdInfo, boolean isSuccess) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onDeeplinkCallback",false);
                }

                @Override
                public void a() {
                    try{
                        if(interstitialAd!=null){
                            if(StringUtil.isNull(adInfo.getAdvScene())) {
                                interstitialAd.a(BaseActivity.getLastActivity());
                            }else{
                                interstitialAd.a(BaseActivity.getLastActivity(),adInfo.getAdvScene());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(n adError) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd onInterstitialAdLoadFail--->onError-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null){
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }

                @Override
                public void d(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onInterstitialAdClicked",false);
                    if(callback!=null){
                        callback.onAdClick();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportAdClick(atAdInfo.getNetworkFirmId(),atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void e(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onInterstitialAdShow",false);
                    try {
                        String atAdInfoJson = FastJsonUtil.toJson(atAdInfo);
                        Logger.i("ToponAdManager","topon loadInterstitialAd--->onAdShow--->onRewardedVideoAdPlayStart："+atAdInfoJson,false);
                        adInfo.setAdInfoJson(atAdInfoJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(callback!=null){
                        callback.onAdShow();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportPayEcpm((atAdInfo.getEcpm() / 1000d),atAdInfo.getTopOnAdFormat());//广告收益上报
                        AdTrackReportManager.getInstance().reportAdShow(atAdInfo.getNetworkFirmId(),atAdInfo.getTopOnAdFormat(),atAdInfo.getAdsourceId(),true);
                    }
                }

                @Override
                public void c(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onInterstitialAdShow",false);
                    if(callback!=null){
                        // c() completes with null, a() only logs and b() signals onVideoEnd, so
                        // this path never completes with true.
                        callback.onAdComplete(null);
                    }
                }

                @Override
                public void a(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onInterstitialAdVideoStart",false);
                }

                @Override
                public void b(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadInterstitialAd--->onInterstitialAdVideoEnd",false);
                    if(callback!=null){
                        callback.onVideoEnd();
                    }
                }

                @Override
                public void b(n adError) {
                    // b(n) is a second error path besides a(n); both send the same AD_SDK_ERROR
                    // format to the callback.
                    Logger.i("ToponAdManager","topon loadInterstitialAd onInterstitialAdVideoError--->onError-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null) {
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }
            });
            interstitialAd.a();
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                // Here the message is appended with no brackets. Example: getMsg() followed
                // directly by "boom".
                callback.onAdError(AdResultCode.OTHER.getCode(),null, AdResultCode.OTHER.getMsg()+""+e.getLocalizedMessage()+"");
            }
        }
    }

    /**
     * Banner广告
     * @param adInfo 广告请求实体
     * @param callback 回调
     */
    public void loadBannerAd(final AdInfo adInfo, final EventHandler callback){
        updateAppConfig(adInfo.getAdvAppid(),adInfo.getAdvAppkey());
        if(!sdkInitialized) {
            Logger.i("ToponAdManager", "topon loadBannerAd sdk not init....return....",false);
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_UNINIT.getCode(),null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try{
            // A fresh view is created on every call and added to the container before the listener
            // is set and before bannerView.a() runs.
            bannerView = new ATBannerView(BaseActivity.getLastActivity());
            bannerView.setPlacementId(adInfo.getAdvCode());
            // The width and height are taken from AdInfo without any check, so a zero value is
            // passed straight into the layout params.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adInfo.getAdWidth(), adInfo.getAdHeight());
            adInfo.getAdContainer().addView(bannerView,layoutParams);
            bannerView.setBannerAdListener(new com.anythink.banner.api.a_2() {
                @Override
                public void a(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onDeeplinkCallback",false);
                }

                @Override
                public void a() {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerLoaded",false);
                    try{
                        // The container is made visible only once the banner has loaded, not when
                        // the view is added.
                        adInfo.getAdContainer().setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(n adError) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerFailed-->"+adError,false);
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerFailed-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null){
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }

                @Override
                public void a(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerClicked",false);
                    if(callback!=null){
                        callback.onAdClick();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportAdClick(atAdInfo.getNetworkFirmId(),atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void b(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerShow",false);
                    try {
                        String atAdInfoJson = FastJsonUtil.toJson(atAdInfo);
                        Logger.i("ToponAdManager","topon loadBannerAd--->onAdShow--->onRewardedVideoAdPlayStart："+atAdInfoJson,false);
                        adInfo.setAdInfoJson(atAdInfoJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(callback!=null){
                        callback.onAdShow();
                    }
                    if(atAdInfo!=null) {
                        AdTrackReportManager.getInstance().reportPayEcpm((atAdInfo.getEcpm() / 1000d),atAdInfo.getTopOnAdFormat());//广告收益上报
                        AdTrackReportManager.getInstance().reportAdShow(atAdInfo.getNetworkFirmId(),atAdInfo.getTopOnAdFormat(),atAdInfo.getAdsourceId(),true);
                    }
                }

                @Override
                public void c(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerClose",false);
                    try{
                        // Closing removes every child of the container, not just this banner, then
                        // hides it before onAdComplete(null).
                        adInfo.getAdContainer().removeAllViews();
                        adInfo.getAdContainer().setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(callback!=null){
                        callback.onAdComplete(null);
                    }
                }

                // Refresh success and refresh failure are only logged; they send no callback and
                // no report.
                @Override
                public void d(ATAdInfo atAdInfo) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerAutoRefreshed",false);
                }

                @Override
                public void b(n adError) {
                    Logger.i("ToponAdManager","topon loadBannerAd--->onBannerAutoRefreshFail",false);
                }
            });
            bannerView.a();
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                callback.onAdError(AdResultCode.OTHER.getCode(),null, AdResultCode.OTHER.getMsg()+"[" +e.getLocalizedMessage()+"]");
            }
        }
    }

    /**
     * 原生广告
     * @param adInfo 广告请求实体
     * @param callback 回调
     */
    public void loadNativeAd(final AdInfo adInfo, final EventHandler callback) {
        updateAppConfig(adInfo.getAdvAppid(),adInfo.getAdvAppkey());
        if(!sdkInitialized) {
            Logger.i("ToponAdManager", "topon loadNativeAd sdk not init....return....",false);
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_UNINIT.getCode(),null, AdResultCode.AD_SDK_UNINIT.getMsg());
            }
            return;
        }
        try {
            // Each load shows its own loader's ad, even when another load starts before it ends.
            final com.anythink.nativead.api.a_2[] loader = new com.anythink.nativead.api.a_2[1];
            // A one-element array lets the anonymous listener reach the loader assigned on this
            // same line, which Java forbids through a local variable that is still being
            // initialised.
            atNative = loader[0] = new com.anythink.nativead.api.a_2(BaseActivity.getLastActivity(), adInfo.getAdvCode(), new g() {
                @Override
                public void a() {
                    Logger.i("ToponAdManager","topon onNativeAdLoaded--->",false);
                    try {
                        // Errors thrown while showing, including a container tag that is not an
                        // Integer, are caught here and reported as OTHER.
                        showNativeAd(loader[0],adInfo, callback);
                    }catch (Exception e){
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onAdError(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+"["+e.getLocalizedMessage()+"]");
                        }
                    }
                }

                @Override
                public void a(n adError) {
                    Logger.i("ToponAdManager","topon onNativeAdLoadFail--->adError-->" + adError,false);
                    Logger.i("ToponAdManager","topon onNativeAdLoadFail-->code:" + adError.a()+", message:" + adError.b(),false);
                    if(callback!=null){
                        callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),adError.a()+"", AdResultCode.AD_SDK_ERROR.getMsg()+"["+adError.b()+"]");
                    }
                }
            });
            // Unlike the splash path, the size map is always sent, even when a dimension is zero.
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("key_width", adInfo.getAdWidth());
            localMap.put("key_height", adInfo.getAdHeight());
            // Reads the field right after assigning it, so the extras and the start apply to this
            // call's loader.
            atNative.a(localMap);
            atNative.a();
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                callback.onAdError(AdResultCode.OTHER.getCode(),null,AdResultCode.OTHER.getMsg()+"["+e.getLocalizedMessage()+"]");
            }
        }
    }

    /**
     * Puts one loaded native ad into a fresh view inside adInfo's container. A null loader, or a
     * null result from b(), ends with AD_SDK_ERROR. Otherwise the listeners, binder and close
     * button are attached, and visibility follows the container's tag. It declares throws
     * Exception so failures reach the catch in the load listener.
     */
    private void showNativeAd(com.anythink.nativead.api.a_2 atNative, final AdInfo adInfo, final EventHandler callback)throws Exception {
        if (atNative == null) {
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),null,AdResultCode.AD_SDK_ERROR.getMsg()+"[natives为空]");
            }
            return;
        }
        final i nativeAd = atNative.b();
        if (nativeAd == null) {
            if(callback!=null){
                callback.onAdError(AdResultCode.AD_SDK_ERROR.getCode(),null,AdResultCode.AD_SDK_ERROR.getMsg()+"[nativeAd为空]");
            }
            return;
        }
        // adView是原生广告的容器
        final ATNativeAdView adView = new ATNativeAdView(BaseActivity.getLastActivity());
        adView.removeAllViews();
        // The view was created just above, so it has no parent yet and is always added, centred,
        // at AdInfo's width and height.
        if (adView.getParent() == null) {
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(adInfo.getAdWidth(), adInfo.getAdHeight());
            adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            adInfo.getAdContainer().addView(adView, adLayoutParams);//adView
        }
        // 注册原生广告上报|展示的监听器
        nativeAd.a(new com.anythink.nativead.api.e() {
            // Of these callbacks, only impression, click and video end reach the handler; deep
            // link and video start are only logged, and progress is ignored.
            @Override
            public void a(ATNativeAdView entity, ATAdInfo atAdInfo, boolean isSuccess) {
                Logger.i("ToponAdManager","topon showNativeAd--->onDeeplinkCallback",false);
            }

            @Override
            public void a(ATNativeAdView entity) {
                Logger.i("ToponAdManager","topon showNativeAd--->onAdVideoStart",false);
            }

            @Override
            public void a(ATNativeAdView entity, ATAdInfo atAdInfo) {
                Logger.i("ToponAdManager","topon showNativeAd--->onAdImpressed",false);
                // An impression without atAdInfo still calls onAdShow, but it stores no JSON and
                // sends no report.
                if(atAdInfo!=null){
                    try {
                        String atAdInfoJson = FastJsonUtil.toJson(atAdInfo);
                        Logger.i("ToponAdManager","topon showNativeAd--->onAdImpressed--->atAdInfoJson："+atAdInfoJson,false);
                        adInfo.setAdInfoJson(atAdInfoJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(callback!=null){
                    callback.onAdShow();
                }
                if(atAdInfo!=null) {
                    AdTrackReportManager.getInstance().reportPayEcpm((atAdInfo.getEcpm() / 1000d),atAdInfo.getTopOnAdFormat());//广告收益上报
                    AdTrackReportManager.getInstance().reportAdShow(atAdInfo.getNetworkFirmId(),atAdInfo.getTopOnAdFormat(),atAdInfo.getAdsourceId(),true);
                }
            }

            @Override
            public void b(ATNativeAdView entity) {
                Logger.i("ToponAdManager","topon showNativeAd--->onAdVideoEnd",false);
                if(callback!=null){
                    callback.onVideoEnd();
                }
            }

            @Override
            public void b(ATNativeAdView entity, ATAdInfo atAdInfo) {
                Logger.i("ToponAdManager","topon showNativeAd--->onAdClicked",false);
                if(callback!=null){
                    callback.onAdClick();
                }
                if(atAdInfo!=null) {
                    AdTrackReportManager.getInstance().reportAdClick(atAdInfo.getNetworkFirmId(), atAdInfo.getAdsourceId());
                }
            }

            @Override
            public void a(ATNativeAdView view, int progress) {}

        });
        // The close listener undoes the layout from showNativeAd, then completes the flow with
        // null.
        nativeAd.a(new com.anythink.nativead.api.d() {
            @Override
            public void a(ATNativeAdView entity, ATAdInfo atAdInfo) {
                Logger.i("ToponAdManager","topon showNativeAd--->onAdCloseButtonClick",false);
                try{
                    // The native view is detached from its parent first; the whole container is
                    // then cleared and hidden whether or not a parent was found.
                    if(entity.getParent()!=null){
                        ((ViewGroup)entity.getParent()).removeView(entity);
                        entity.removeAllViews();
                    }

                    adInfo.getAdContainer().removeAllViews();
                    adInfo.getAdContainer().setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(callback!=null){
                    callback.onAdComplete(null);
                }
            }
        });
        // The binder is given the application context, while the close button is built with the
        // last activity.
        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder(WZApplication.getInstance().getApplicationContext());
        ImageView adCloseButton = createCloseButton();
        nativeAdViewBinder.setCloseView(adCloseButton);
        // The close button is given to the binder before this call and added to adView after it,
        // so it follows whatever this call placed in the view.
        nativeAd.a(adView, nativeAdViewBinder);
        adView.addView(adCloseButton);
        //根据容器tag判断是否显示广告
        if (adInfo.getAdContainer().getTag() != null) {
            // A tag of 1 shows both the container and the view, any other Integer hides only the
            // container, and no tag shows both. A tag that is not an Integer throws
            // ClassCastException, which reaches the catch in loadNativeAd's listener.
            if ((Integer) adInfo.getAdContainer().getTag() == 1) {
                adInfo.getAdContainer().setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            } else {
                adInfo.getAdContainer().setVisibility(View.GONE);
            }
        } else {
            adInfo.getAdContainer().setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
        }

        // Runs last, after visibility is settled, with the binder's click views and null as the
        // third argument.
        nativeAd.a(adView,nativeAdViewBinder.getClickViews(),null);
    }


    /**
     * Builds an 18dp square close icon pinned to the top-right corner, with 5dp top and right
     * margins. The int casts truncate: at a scale of 2.75, 18dp gives 49.5 and becomes 49 px, and
     * 5dp gives 13.75 and becomes 13 px.
     */
    private ImageView createCloseButton() {
        ImageView closeButton = new ImageView(BaseActivity.getLastActivity());
        closeButton.setImageResource(R.drawable.ad_close);
        int wh = (int) DensityUtil.dp2px(18.0F);
        int padding = (int) DensityUtil.dp2px(5.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh, wh);
        params.topMargin = padding;
        params.rightMargin = padding;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setLayoutParams(params);
        return closeButton;
    }

}
