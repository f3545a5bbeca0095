/*
 * Sends app events to the Tracking SDK through one lazily created shared instance: SDK setup,
 * login, payment, ad show and click, and custom events. Ad show reports also drive derived events
 * based on time since first open. That time is kept in LoginTokenStore under FIRST_OPEN_TIME by
 * recordFirstOpenTime, and no time window can match until it is saved. Rewarded video shows within
 * the first day are counted across launches under AD_REWARD_VIDEO_SHOW_TIME. Every Tracking call
 * sits in a try block whose exceptions are printed and swallowed, not thrown to callers.
 */
package com.yg.wz.multibase.manager.adtrack;

import android.text.format.DateUtils;

import com.reyun.tracking.sdk.Tracking;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.LoginTokenStore;

public class AdTrackReportManager {

    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * creating an instance.
     */
    private static AdTrackReportManager instance = null;

    private AdTrackReportManager() {

    }

    public static synchronized AdTrackReportManager getInstance() {
        if (instance == null) {
            instance = new AdTrackReportManager();
        }
        return instance;
    }

    /**
     * 初始化热云统计SDK
     */
    public void initTrackingSdk() {
        try {
            String appKey = WZApplication.getInstance().getApplicationContext().getResources().getString(R.string.REYUN_APPKEY);
            Logger.i("AdTrackReportManager", "initReYunTrackingSdk--->appKey:" + appKey);
            // Initialization is skipped when the REYUN_APPKEY resource fails StringUtil.isNotNull.
            // The UMENG_CHANNEL meta value is only logged; the SDK always receives the fixed
            // channel id "_default_".
            if (StringUtil.isNotNull(appKey)) {
                Logger.i("AdTrackReportManager", "initShuZiLMSDK--->channel:" + WZManager.getInstance().getAppMetaValue("UMENG_CHANNEL"));
                Tracking.setDebugMode(false);
                Tracking.initWithKeyAndChannelId(WZApplication.getInstance(), appKey, "_default_");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportUserLogin() {
        try {
            // The null default means that with no stored login, the SDK is given a null uid.
            String uid = LoginTokenStore.getInstance().getValue("wzLoginUid", null);
            Logger.i("AdTrackReportManager", "at report atUserLogin--->" + uid);
            Tracking.setLoginSuccessBusiness(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用内付费打点
     */
    public synchronized void reportPayEcpm(double price, String adType) {
        try {
            // The id joins the stored uid (empty when absent), the device id and the current
            // millis. For example, uid "" with device "abc" at 123 ms gives "abc123"; the millis
            // part makes repeated reports differ.
            String id = LoginTokenStore.getInstance().getValue("wzLoginUid", "") + Tracking.getDeviceId() + System.currentTimeMillis();
            Logger.i("AdTrackReportManager", "at report atPayEcpm--->id：" + id + " ,price:" + price + " ,type:" + adType);
            // Payment type and currency are fixed, the double price is narrowed to float, and
            // adType is only logged.
            Tracking.setPayment(id, "alipay", "CNY", (float) price);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告展示打点
     */
    public synchronized void reportAdShow(int networkFirmId, String adType, String adId, boolean success) {
        try {
            String platform = getPlatformName(networkFirmId);
            Logger.i("AdTrackReportManager", "at report atAdShow--->type:" + networkFirmId + " ,adType:" + adType + " ,platform：" + platform + " ,adId:" + adId + " ,success:" + success);
            // An unmapped type sends "" as the platform.
            Tracking.setAdShow(platform, adId, success == true ? "1" : "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so derived events are still reported when setAdShow throws. The
        // nested synchronized reportCustomEvent calls re-enter the lock this method already holds
        // on the same instance.
        reportAdAutoEvents(adType);
    }

    /**
     * 广告点击打点
     */
    public synchronized void reportAdClick(int networkFirmId, String adId) {
        try {
            String platform = getPlatformName(networkFirmId);
            Logger.i("AdTrackReportManager", "at report atAdClick--->platform：" + platform + " ,adId:" + adId);
            Tracking.setAdClick(platform, adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordFirstOpenTime() {
        boolean needSave = true;
        try {
            // A stored value that fails to parse leaves needSave true, so it is overwritten with
            // the current time; a stored value of 0 or below also counts as not yet recorded.
            long firstOpenTime = Long.valueOf(LoginTokenStore.getInstance().getValue("FIRST_OPEN_TIME", "0"));
            if (firstOpenTime > 0) { //已记录过首次打开时间
                needSave = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needSave) {
            LoginTokenStore.getInstance().saveValue("FIRST_OPEN_TIME", System.currentTimeMillis() + "");
        }
    }

    /**
     * @param windowMillis 距首次打开的时长（毫秒）
     * @return 是否还在指定时长内
     */
    private boolean isUserInInnerTime(long windowMillis) {
        long firstOpenTime = 0;
        try {
            // Returns true only when a positive first-open time exists and less than windowMillis
            // has passed. For example, first open at T and now T+13h gives true for a 24h window
            // but false for a 12h one; a missing or unparsable time gives false.
            firstOpenTime = Long.valueOf(LoginTokenStore.getInstance().getValue("FIRST_OPEN_TIME", "0"));
            long intervalTime = System.currentTimeMillis() - firstOpenTime;
            Logger.i("AdTrackReportManager", "at report isUserInnnerTime--->passTime:" + (intervalTime) + " ,delay:" + windowMillis);
            if (firstOpenTime > 0) {
                if (intervalTime < windowMillis) {
                    Logger.i("AdTrackReportManager", "at report isUserInnnerTime--->true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("AdTrackReportManager", "at report isUserInnnerTime--->false");
        return false;
    }

    /**
     * 自定义事件
     *
     * @param eventname 事件名
     */
    public synchronized void reportCustomEvent(String eventname) {
        try {
            Logger.i("AdTrackReportManager", "at report atAdCustEvent--->" + eventname);
            Tracking.setEvent(eventname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAdAutoEvents(String adType) {
        //用户开始计数
        long innerTimeWindow = DateUtils.DAY_IN_MILLIS;//1day
        try {
            boolean innertime = isUserInInnerTime(innerTimeWindow);
            // Within the first day, every ad show reports event_1 plus one type event for Native,
            // Interstitial, Splash or Banner; any other type, RewardedVideo included, adds none
            // here.
            if (innertime) {
                reportCustomEvent("event_1");
                if ("Native".equals(adType)) {  //信息流广告
                    reportCustomEvent("event_2");
                } else if ("Interstitial".equals(adType)) {
                    reportCustomEvent("event_3");
                } else if ("Splash".equals(adType)) {
                    reportCustomEvent("event_4");
                } else if ("Banner".equals(adType)) {
                    reportCustomEvent("event_5");
                }
            }
            //前10次视频广告
            if (innertime && "RewardedVideo".equals(adType)) {
                // An unparsable stored count throws here and skips the remaining events for this
                // show.
                long videoShowCount = Long.valueOf(LoginTokenStore.getInstance().getValue("AD_REWARD_VIDEO_SHOW_TIME", "0")) + 1;
                LoginTokenStore.getInstance().saveValue("AD_REWARD_VIDEO_SHOW_TIME", videoShowCount + "");
                // Exact equality fires each milestone once as the count passes it: event_7 on the
                // 10th show, and event_6 on the 5th show only when that show falls within the
                // first 12 hours.
                if (videoShowCount == 10) {
                    reportCustomEvent("event_7");
                }
                if (videoShowCount == 5) {
                    if (isUserInInnerTime(innerTimeWindow / 2)) {
                        reportCustomEvent("event_6");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any id other than the five listed cases returns the empty initial value.
     */
    private String getPlatformName(int networkFirmId) {
        String platform = "";
        switch (networkFirmId) {
            case 6:
                platform = "mintegral";
                break;
            case 8:
                platform = "ylh";
                break;
            case 15:
                platform = "csj";
                break;
            case 28:
                platform = "ks";
                break;
            case 29:
                platform = "sigmob";
                break;
        }
        return platform;
    }

}
