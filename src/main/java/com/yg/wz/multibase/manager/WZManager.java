/*
 * Coordinates app-wide work for whichever activity BaseActivity.getLastActivity() returns: WeChat
 * login, version checks with APK download and install, choosing share targets, sharing links and
 * images to WeChat and QQ, and merging several downloaded pieces into one "share income" image.
 * Most public methods post to that activity's UI thread and start request or download objects
 * whose callbacks land in the listener fields, so dialogs, download progress and share state are
 * shared fields that later callbacks read and replace. Settings and server switches are read from
 * LoginTokenStore by string key. The constructor loads default encryption rules and starts the
 * OAID SDK, so getInstance needs WZApplication to exist first.
 */
package com.yg.wz.multibase.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.content.FileProvider;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.GeolocationPermissions;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebViewDatabase;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.umcrash.UMCrash;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.FileOpenUtil;
import com.v.service.lib.base.utils.FileOperateUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.pool.ThreadUtil;
import com.v.service.lib.pool.interfaces.IRunnableExecuteWork;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.device.DeviceSignature;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.dialog.PopInfoDialog;
import com.yg.wz.multibase.dialog.UpgradeDialog;
import com.yg.wz.multibase.dialog.UpgradeDialog2;
import com.yg.wz.multibase.dialog.UpgradeDownloadDialog;
import com.yg.wz.multibase.manager.calendar.BooleanCallback;
import com.yg.wz.multibase.manager.calendar.CalendarEvent;
import com.yg.wz.multibase.manager.calendar.CalendarEventInfo;
import com.yg.wz.multibase.manager.calendar.CalendarReminderManager;
import com.yg.wz.multibase.manager.calendar.CalendarResultCallback;
import com.yg.wz.multibase.request.AppConfigRequest;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.request.CheckResultRequest;
import com.yg.wz.multibase.request.CjInfoRequest;
import com.yg.wz.multibase.request.DownloadRequest;
import com.yg.wz.multibase.request.EncListRequest;
import com.yg.wz.multibase.request.LoginRequest;
import com.yg.wz.multibase.request.SharePackageRequest;
import com.yg.wz.multibase.request.ShortUrlRequest;
import com.yg.wz.multibase.request.UpSharePackageRequest;
import com.yg.wz.multibase.request.VersionRequest;
import com.yg.wz.multibase.request.WxSharePackageRequest;
import com.yg.wz.multibase.model.AppConfigResponse;
import com.yg.wz.multibase.model.AppInfo;
import com.yg.wz.multibase.model.CjInfo;
import com.yg.wz.multibase.model.CjInfoResponse;
import com.yg.wz.multibase.model.CommonImgInfo;
import com.yg.wz.multibase.model.EnclistItem;
import com.yg.wz.multibase.model.GetShortUrlResponse;
import com.yg.wz.multibase.net.bean.LocalAppInfo;
import com.yg.wz.multibase.net.bean.ShareIncomeInfo;
import com.yg.wz.multibase.model.SharePackageRuleInfo;
import com.yg.wz.multibase.model.SharePackageRuleResponse;
import com.yg.wz.multibase.model.UpgradeInfo;
import com.yg.wz.multibase.model.UpgradeResponse;
import com.yg.wz.multibase.model.XcxShareInfo;
import com.yg.wz.multibase.check.CheckResult;
import com.yg.wz.multibase.callback.CodeListener;
import com.yg.wz.multibase.callback.LoadListener;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.callback.StatusListener;
import com.yg.wz.multibase.callback.TextListener;
import com.yg.wz.multibase.share.ShareCallback;
import com.yg.wz.multibase.share.ShareUtils;
import com.yg.wz.multibase.uitls.ApkUtil;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.BitmapCache;
import com.yg.wz.multibase.uitls.BitmapUtil;
import com.yg.wz.multibase.uitls.DeviceCheckItem;
import com.yg.wz.multibase.uitls.ImageEncodeUtil;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.uitls.PermissionUtil;
import com.yg.wz.multibase.uitls.SortnoComparator;
import com.yg.wz.multibase.wxapi.WxApiHelper;
import com.yg.wz.multibase.wxapi.WxLoginListener;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WZManager {

    /**
     * Created lazily by getInstance. The constructor calls WZApplication.getInstance() through
     * initOaidSdk, so the first call must come after the application object is set up.
     */
    private static WZManager instance;

    /**
     * WeChat API handle. getWxApi creates it with initWxApi on first use and reuses it after that,
     * so callers never see null.
     */
    private IWXAPI wxApi;

    /**
     * Receives the result of an ordinary login. wxLoginListener routes here whenever
     * shareLoginFlag is not "yes".
     */
    private LoadListener loginCallback;

    /**
     * Assigned only when the server marks an upgrade as forced (getForceUpgrade() == 1). The
     * upgrade download listener reads it to keep the progress dialog open after a forced download
     * finishes or fails; for optional upgrades that dialog is closed.
     */
    private UpgradeInfo upgradeInfo;

    /**
     * Set from outside through setTencent. This class only stores it and hands it back.
     */
    private Tencent tencent;

    /**
     * Share targets refreshed by getShareAppidInfoList with the string type "1" and returned by
     * getShareAppidInfoList with the int type 0. Copy-on-write lets readers iterate while a
     * refresh clears the list and adds to it.
     */
    private List<AppInfo> shareAppidList = new CopyOnWriteArrayList<>();

    /**
     * Counterpart of shareAppidList for every other share type: string types other than "1" fill
     * it, and int types other than 0 read it.
     */
    private List<AppInfo> shareAppidCircleList = new CopyOnWriteArrayList<>();

    /**
     * Counts reports from checkSinaWeiboError. It only ever grows, so reporting stops for the rest
     * of the process once it passes 3.
     */
    private int sinaWeiboErrorCount = 0;

    private int sinaWeiboOverrideErrorCount = 0;

    /**
     * At most one pop-up info dialog is kept. showPopInfoDialog dismisses a showing one before it
     * builds the next.
     */
    private PopInfoDialog popInfoDialog;

    /**
     * 分享收益的分享类型
     */
    private int shareIncomeType = 1;

    /**
     * 分享收益是否已结束
     */
    private boolean shareIncomeFinished = true;

    /**
     * 分享收益开始时间
     */
    private long shareIncomeTime = 0;

    /**
     *
     * 存放分享收益内容列表
     */
    private List<ShareIncomeInfo> shareIncomeInfoList = new CopyOnWriteArrayList<>();

    /**
     *
     * 存放分享收益图片列表
     */
    private Map<String,String> shareIncomeImgUrls = new ConcurrentHashMap<String, String>();

    /**
     *
     * 存放分享收益图片下载状态
     */
    private Map<String,String> shareIncomeImgStatus = new ConcurrentHashMap<String, String>();

    /**
     * Path-to-flag map taken from the server's list in loadEncryptUrlConfig. isReqNeedEncrypt
     * treats a path as needing encryption when this map or the built-in defaults hold "1" for it.
     */
    private Map<String,String> portalEncryptUrls = new ConcurrentHashMap<String, String>();

    /**
     * Built-in paths filled by initPortalEncryptUrls from the constructor, so they are present
     * before any request can ask isReqNeedEncrypt.
     */
    private Map<String,String> defaultEncryptUrls = new ConcurrentHashMap<String, String>();

    /**
     * Set true by a successful loadEncList and false by a failed one; read through
     * isEncListLoaded.
     */
    private boolean encListLoaded = false;

    /**
     * When non-blank, getClipboardContent returns this text instead of reading the system
     * clipboard.
     */
    private String clipboardText;

    /**
     * Download progress dialog for upgrades and downloadAndInstallApk. updateProgressDialog
     * creates it and clears it, always on the UI thread; updateDownloadProgress ignores updates
     * while it is null.
     */
    private UpgradeDownloadDialog progressDialog;

    private UpgradeDialog upgradeDialog;

    /**
     * Tip dialog used for share-helper and browser downloads. showUpgradeTipDialog replaces it,
     * and updateUpgradeProgress pushes download progress into it.
     */
    private UpgradeDialog2 upgradeTipDialog;

    /**
     * Parallel to defaultPackageNames: loadDefaultShareAppidInfo pairs the two arrays by index and
     * loads nothing unless both have the same length, 15 entries each here.
     */
    private String[] emptyAppids = {"","","","","","","","","","","","","","",""};

    /**
     * Package names for the built-in share targets. Index i gets sort number i+1 in
     * loadDefaultShareAppidInfo, so array order is the default ranking.
     */
    private String[] defaultPackageNames = {"","com.baidu.searchbox","com.baidu.browser.apps","com.baidu.browser.apps","com.sina.weibo","com.ss.android.article.news","com.baidu.input","com.cubic.autohome",
            "com.baidu.netdisk","com.iflytek.inputmethod","com.netease.cloudmusic","com.sankuai.meituan","com.autonavi.minimap","com.ximalaya.ting.android","com.meitu.meiyancamera"};

    /**
     * The single permission guide dialog; showPermissionDialog dismisses any earlier one through
     * dismissPermissionDialog before showing a new one.
     */
    private PermissionGuideDialog permissionDialog = null;

    /**
     * Receives the result of a login started by loginForShare. wxLoginListener routes here only
     * while shareLoginFlag is "yes".
     */
    private LoadListener shareLoginCallback;

    /**
     * Guard against overlapping clearCacheFiles runs. It is set false before files are collected,
     * and set true again once the background deletion ends or when nothing was found to delete.
     */
    private boolean cacheClearIdle = true;

    /**
     * Prefetch state per image URL, written by preDownloadThumb: "0" while downloading, "1" after
     * success, "2" after failure. checkPreImgStatus clears it once it holds 100 entries.
     */
    private Map<String,String> preImgStatus = new ConcurrentHashMap<String, String>();

    /**
     * Start time in milliseconds of each prefetch, written together with preImgStatus and cleared
     * with it.
     */
    private Map<String,Long> preImgTime = new ConcurrentHashMap<String, Long>();

    /**
     * Mini-program share entries returned by getXcxShareList. That method shuffles the list in
     * place unless the stored rule type is 1.
     */
    private List<XcxShareInfo> xcxShareList = new CopyOnWriteArrayList<>();

    /**
     * Fallback mini-program entry built from stored config by getDefaultXcxInfo. It is rebuilt
     * while its wxcode is blank.
     */
    private XcxShareInfo defaultXcxInfo;

    /**
     * Last path passed to installApk, kept even when the install prompt could not be shown; read
     * through getPendingInstallPath.
     */
    private String pendingInstallPath = null;

    /**
     * 是否分享时登录的标志
     */
    private String shareLoginFlag = null;

    /**
     * Becomes true the first time checkH5VersionThenClearCache clears web data and is never reset
     * during the process.
     */
    private boolean h5CacheCleared = false;

    /**
     * Receives WeChat authorization results, both from WxApiHelper.startLogin and from login
     * replaying a stored code. Each callback sends its result to shareLoginCallback when
     * shareLoginFlag is "yes" (set by loginForShare), otherwise to loginCallback. Each one also
     * resets the flag, so a share login never redirects the next ordinary login.
     */
    private WxLoginListener wxLoginListener = new WxLoginListener() {
        @Override
        public void onCode(String code) {
            // A share login sends the stored login token and a "yes" argument with the fresh code,
            // so the server can tie the new code to the account already logged in.
            if("yes".equals(shareLoginFlag)){
                String loginToken = LoginTokenStore.getInstance().getValue("wzLoginToken",null);
                new LoginRequest(WxApiHelper.appId,code,loginToken,"yes",shareLoginCallback).execute();
            }else{
                new LoginRequest(WxApiHelper.appId,code,null, loginCallback).execute();
            }
            shareLoginFlag = null;
        }

        // Used when login replays a saved code with its token; the same routing by shareLoginFlag
        // applies.
        @Override
        public void onCodeWithToken(String code, String token) {
            if("yes".equals(shareLoginFlag)){
                new LoginRequest(WxApiHelper.appId,code, token, shareLoginCallback).execute();
            }else{
                new LoginRequest(WxApiHelper.appId,code, token, loginCallback).execute();
            }
            shareLoginFlag = null;

        }

        // A failed authorization is passed on unchanged to whichever callback is active. Nothing
        // happens if that callback is null.
        @Override
        public void onFailed(int code, String errMsg) {
            if("yes".equals(shareLoginFlag)){
                if(shareLoginCallback != null){
                    shareLoginCallback.onFailed(code,errMsg);
                }
            }else{
                if(loginCallback != null){
                    loginCallback.onFailed(code,errMsg);
                }
            }

            shareLoginFlag = null;

        }
    };

    /**
     * App下载回调
     */
    private StatusListener upgradeDownloadListener = new StatusListener() {
        // Called when the upgrade APK has finished downloading. It clears the busy spinner, closes
        // the progress dialog unless the upgrade is forced, then hands the file to installApk.
        // Each step is inside one try, so an exception while closing the dialog skips the install.
        @Override
        public void onInfo(String s, String filePath) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                if (upgradeInfo == null || 1 != upgradeInfo.getForceUpgrade()) {
                    updateProgressDialog(false);
                }
                installApk(filePath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Called when the download fails. The error code and message are sent to the crash
        // reporter, and shown as a toast while an activity is alive. The progress dialog stays up
        // only for a forced upgrade.
        @Override
        public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
            try {
                reportCustomError("下载升级包失败 code:"+errorCode+" ，errorMsg:"+errorMsg);
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    BaseActivity.getLastActivity().showToastTip(errorMsg);
                }
                if (upgradeInfo == null || 1 != upgradeInfo.getForceUpgrade()) {
                    updateProgressDialog(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Called repeatedly while bytes arrive. A non-positive total means the length is unknown,
        // so it returns before any dialog is created or any division is done. The first report
        // with a known length asks for the progress dialog.
        @Override
        public void onSizeChanged(long current, long total) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }

                if (total <= 0) {
                    return;
                }

                if (progressDialog == null) {
                    updateProgressDialog(true);
                }
            }catch (Exception ex){
                ex.printStackTrace();
                return;
            }

            // Whole percent, truncated: 3,500,000 of 10,000,000 bytes gives 0.35 × 100 = 35. The
            // multiply by 1.0 forces floating division; long division would give 0 until the
            // download completes.
            int progress = (int) ((current * 1.0 / total) * 100);
            try {
                updateDownloadProgress(current, total, progress);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };

    /**
     * Download listener for the share helper and the browser APK started from upgradeTipDialog.
     * Unlike upgradeDownloadListener, it reports progress into that tip dialog rather than a
     * separate progress dialog.
     */
    private StatusListener shareUpgradeDownloadListener = new StatusListener() {
        @Override
        public void onInfo(String s, String filePath) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
                // Passing false only dismisses the tip dialog; no new dialog is built. It closes
                // before the installer opens.
                showUpgradeTipDialog(false, null, null);
                if (!StringUtil.isNull(filePath)) {
                    filePath.contains("wzshareplugin.apk");
                }
                installApk(filePath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // On failure, the message is shown as a toast and the tip dialog is told the download
        // failed so it can change its state. Zero sizes are passed because no progress applies.
        @Override
        public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    BaseActivity.getLastActivity().showToastTip(errorMsg);
                }
                updateUpgradeProgress(0, 0, 0, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Same percentage rule as the upgrade listener. A non-positive total skips the update, so
        // the dialog only ever sees known lengths.
        @Override
        public void onSizeChanged(long current, long total) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }

                if (total <= 0) {
                    return;
                }

            }catch (Exception ex){
                ex.printStackTrace();
                return;
            }

            int progress = (int) ((current * 1.0 / total) * 100);
            try {
                updateUpgradeProgress(current, total, progress, false);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };

    /**
     * Shared outcome callback, passed to every ShareUtils call in this class and called directly
     * when a share fails locally. Both outcomes dismiss the busy spinner that the share methods
     * show first; a failure also shows its message as a toast.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onShareSuccess(String s, String s1) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onShareInfo(String s, String s1) {

        }

        @Override
        public void onShareFailed(int errCode, String msg) {
            try {
                if (!BaseActivity.isLastActivityFinish()) {
                    BaseActivity.getLastActivity().dismissProgress();
                    BaseActivity.getLastActivity().showToastTip(""+msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Turns Tencent SDK results into shareListener calls, available through getQQListener.
     * Completion counts as success, an SDK error as code4007, and a user cancel as a failure with
     * code4008, so callers can tell cancel from error by the code.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if(shareListener != null){
                shareListener.onShareSuccess(null,null);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4007,"");
            }
        }

        @Override
        public void onCancel() {
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4008,"");
            }
        }
    };

    /**
     * The order matters: the default encrypted paths are loaded before anything can call
     * isReqNeedEncrypt. The OAID SDK then answers through its own callback at some later time.
     */
    private WZManager() {
        initPortalEncryptUrls();
        // 初始化OAID
        initOaidSdk();
    }

    /**
     * Synchronized lazy creation, so two threads calling at the same time cannot build two
     * managers. Each of them would start its own OAID initialization.
     */
    public static synchronized WZManager getInstance() {
        if (instance == null) {
            instance = new WZManager();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login(LoadListener listener) {
        // An ordinary login always clears shareLoginFlag, so its result goes to this listener even
        // if a share login was still waiting.
        loginCallback = listener;
        shareLoginFlag = null;
        // A saved WeChat code is replayed with the saved token, without opening WeChat. With no
        // saved code, WeChat authorization starts and its answer comes back through
        // getWxLoginListener.
        String code = LoginTokenStore.getInstance().getValue("wxLoginCode",null);
        if(!StringUtil.isNull(code)){
            String loginToken = LoginTokenStore.getInstance().getValue("wzLoginToken",null);
            wxLoginListener.onCodeWithToken(code,loginToken);
        }else{
            WxApiHelper.startLogin(BaseActivity.getLastActivity());
        }
    }

    /**
     * Exposes the routing listener to the code that receives WeChat authorization responses, so
     * codes from startLogin reach the login requests above.
     */
    public WxLoginListener getWxLoginListener(){
        return wxLoginListener;
    }

    /**
     * Removes both the saved code and the token, so the next login must authorize through WeChat
     * again.
     */
    public void clearLoginInfo(){
        LoginTokenStore.getInstance().saveValue("wxLoginCode",null);
        LoginTokenStore.getInstance().saveValue("wzLoginToken",null);
    }

    /**
     * Does nothing when the device is offline or no login token is stored. A request error is
     * ignored, and a response without data is dropped before handleUpgradeInfo.
     */
    public void checkUpgrade() {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity());
        if(!isNetworkConnected){
            return ;
        }

        String loginToken = LoginTokenStore.getInstance().getValue("wzLoginToken", null);
        if(StringUtil.isNull(loginToken)){
            return ;
        }

        VersionRequest versionRequest = new VersionRequest(loginToken, new ResultCallback<UpgradeResponse>() {
            @Override
            public void onSuccess(UpgradeResponse upgradeResponse) {
                if(upgradeResponse == null || upgradeResponse.getData() == null){
                    return ;
                }

                handleUpgradeInfo(upgradeResponse.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        versionRequest.execute();

    }

    /**
     * Decides whether the user sees an upgrade. Nothing happens unless the server gives both a
     * version and a download URL and compareVersion finds the remote version newer (result 1). A
     * forced upgrade is remembered in the field and always shown; an optional one is shown only
     * while shouldShowUpgrade allows it.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        try {
            if(upgradeInfo == null || StringUtil.isNull(upgradeInfo.getVersion()) || StringUtil.isNull(upgradeInfo.getUpgradeUrl())){
                return ;
            }
            String curVersion = ProcessServiceFactory.getProcessService().getVersionName();
            String remoteVersion = upgradeInfo.getVersion();
            int ret = compareVersion(curVersion, remoteVersion);
            if (ret >= 1) {
                if (1 == upgradeInfo.getForceUpgrade()) {
                    this.upgradeInfo = upgradeInfo;
                    showUpgradeDialog(upgradeInfo);
                } else if (shouldShowUpgrade(upgradeInfo.getVersion())) {
                    showUpgradeDialog(upgradeInfo);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 when remoteVersion is newer, 0 when equal, and -1 when older or when either string
     * is blank. With the same number of dot segments it compares numbers segment by segment:
     * "1.2.10" vs "1.3.0" stops at the second segment with 1, and "1.10" vs "1.9" gives -1 because
     * 10 > 9. A non-numeric segment throws, and the value reached so far is returned.
     */
    public int compareVersion(String curVersion, String remoteVersion) {
        int ret = -1;
        try {
            if (StringUtil.isNull(curVersion) || StringUtil.isNull(remoteVersion)) {
                return ret;
            }
            String[] currentVersionStatus = curVersion.split("\\.");
            String[] newVersionStatus = remoteVersion.split("\\.");

            if (currentVersionStatus == null || newVersionStatus == null) {
                return ret;
            }
            int nTotalLen = currentVersionStatus.length;
            // With a different number of segments, the dots are removed and the remaining digits
            // compared as whole integers: "1.2" vs "1.2.1" becomes 12 vs 121, so the result is 1.
            if (nTotalLen < 0 || nTotalLen != newVersionStatus.length) {
                // 直接比较数字大小
                String s1 = curVersion.replaceAll("\\.", "");
                String s2 = remoteVersion.replaceAll("\\.", "");
                int i1 = Integer.valueOf(s1);
                int i2 = Integer.valueOf(s2);
                if (i2 > i1) {
                    ret = 1;
                } else if (i2 == i1) {
                    ret = 0;
                }
            } else {
                // 依次比较子版本大小
                for (int i = 0; i < currentVersionStatus.length; i++) {
                    int currSub = Integer.valueOf(currentVersionStatus[i]);
                    int newSub = Integer.valueOf(newVersionStatus[i]);
                    if (newSub > currSub) {
                        ret = 1;
                        break;
                    } else if(newSub == currSub){
                        // 版本相同继续比较
                        ret = 0;
                    }else {
                        ret = -1;
                        break;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds the upgrade prompt on the UI thread and replaces any prompt already showing. It
     * cannot be closed by back or an outside tap, so the user must pick a button.
     */
    public void showUpgradeDialog(final UpgradeInfo upgradeInfo){
        if(BaseActivity.isLastActivityFinish()){
            return ;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    if(upgradeDialog != null && upgradeDialog.isShowing()){
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    upgradeDialog = new UpgradeDialog(BaseActivity.getLastActivity(), upgradeInfo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left cancel button only records a cancel for this version, which
                            // feeds shouldShowUpgrade's limits. Every other clicked view shows the
                            // spinner and starts the download.
                            if (v.getId() == R.id.tv_upgrade_bottom_left_cancel) {
                                saveUpgradeCancelInfo(upgradeInfo.getVersion());
                                return;
                            }
                            BaseActivity.getLastActivity().showProgress();
                            downloadUpgradeApk(upgradeInfo.getUpgradeUrl());
                        }
                    });
                    upgradeDialog.setCanceledOnTouchOutside(false);
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * 下载并安装升级包
     */
    private void downloadUpgradeApk(String url) {
        // Always writes to the fixed path from getUpgradeFilePath, so each new download replaces
        // the previous APK. Progress and completion arrive in upgradeDownloadListener.
        new DownloadRequest(url,getUpgradeFilePath(),upgradeDownloadListener).start();
    }

    /**
     * The APK goes under the app's external files directory, which needs no storage permission and
     * is removed when the app is uninstalled.
     */
    public String getUpgradeFilePath() {
        String localFilePath = getLocalFileDir() + AppConstants.upgradeApkPath;
        Logger.i("WZManager", "getUpgradeFilePath localFilePath:" + localFilePath,false);
        return localFilePath;
    }

    public String getLocalFileDir() {
        return WZApplication.getInstance().getExternalFilesDir(null).getPath();
    }

    /**
     * Runs on the UI thread. It always closes the upgrade prompt first, so the prompt and the
     * progress dialog never show together. true builds a new progress dialog; false dismisses it
     * and clears the field. Because this is posted, progressDialog stays null until the posted
     * code runs.
     */
    private void updateProgressDialog(final boolean isShow){
        if(BaseActivity.isLastActivityFinish()){
            return ;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    if(upgradeDialog != null && upgradeDialog.isShowing()){
                        upgradeDialog.dismiss();
                        upgradeDialog = null;
                    }
                    if(isShow){
                        progressDialog = new UpgradeDownloadDialog(BaseActivity.getLastActivity());
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }else{
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * Posted to the UI thread. Updates that arrive before the progress dialog exists are dropped
     * rather than queued.
     */
    private void updateDownloadProgress(final long current,final long total,final int progress){
        if(BaseActivity.isLastActivityFinish()){
            return ;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    if(progressDialog != null) {
                        progressDialog.updateProgress(current, total, progress);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the system installer for an APK at filePath. The path is recorded first, so it is
     * still available if permission has to be granted before the install.
     */
    public void installApk(String filePath) {
        try {
            this.pendingInstallPath = filePath;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = WZApplication.getInstance().getPackageName();
                File apkFile = new File(filePath);
                uri = FileProvider.getUriForFile(BaseActivity.getLastActivity(), packageName, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On Android O and later, an app needs the user's "install unknown apps" grant.
                // Without it, a request is started, and the install intent below is still sent
                // right away. If the grant comes later, the request callback calls installApk
                // again with the same path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean granted = WZApplication.getInstance().getPackageManager().canRequestPackageInstalls();
                    Logger.i("WZManager","permission hasInstallPermission:"+granted,false);
                    if(!granted){
                        requestInstallPermission(filePath);
                    }
                }

            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            // The APK MIME type makes the package installer handle the intent.
            // FLAG_ACTIVITY_NEW_TASK was set above so the installer can start from any context.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if(!BaseActivity.isLastActivityFinish()){
                BaseActivity.getLastActivity().startActivity(intent);
            }
            Logger.i("WZManager","permission send install intent finish....",false);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Asks for REQUEST_INSTALL_PACKAGES. A grant retries installApk with the same file. A refusal,
     * temporary or permanent, shows a toast and the guide dialog with code "2", whose confirm
     * button opens the unknown-sources settings for this app.
     */
    private void requestInstallPermission(final String filePath) {
        String[] permissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
        PermissionUtil.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] grantedPermissions) {
                installApk(filePath);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                BaseActivity.getLastActivity().showToastTip("请打开安装未知应用的许可！");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showPermissionDialog(Manifest.permission.REQUEST_INSTALL_PACKAGES,"您需要为应用开启\"安装应用\"权限才能正常安装应用！","2");
                }
            }

            @Override
            public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                BaseActivity.getLastActivity().showToastTip("请打开安装未知应用的许可！");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showPermissionDialog(Manifest.permission.REQUEST_INSTALL_PACKAGES,"您需要为应用开启\"安装应用\"权限才能正常安装应用！","2");
                }
            }
        });
    }

    /**
     * The package: URI opens the settings page for this app only. It uses request code 100121, the
     * same code startPermissionSettings uses for this settings action.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {
        Uri packageURI = Uri.parse("package:" + BaseActivity.getLastActivity().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        BaseActivity.getLastActivity().startActivityForResult(intent,100121);
    }

    /**
     * Counts how often the user cancelled the optional upgrade for a version and saves the count
     * as a decimal string. A blank stored count starts from 0; a non-numeric one throws and is
     * only printed.
     */
    public void saveUpgradeCancelInfo(String version) {
        try {
            String key = "" + version;
            String key1 = "" + version;
            String cancelCount = LoginTokenStore.getInstance().getValue(key, "0");
            int time = Integer.valueOf(StringUtil.isNull(cancelCount)?"0":cancelCount);
            time += 1;
            long currentTime = System.currentTimeMillis();
            Logger.i("WZManager", "saveUpgradeCancelInfo " + key + ":" + time + "  ," + key1 + ":" + currentTime,false);
            LoginTokenStore.getInstance().saveValue(key, ""+time);
            LoginTokenStore.getInstance().saveValue(key1, ""+currentTime);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Allows the optional upgrade prompt when there is no cancel record. It hides the prompt once
     * the cancel count passes the stored maximum, and otherwise only when the minimum interval has
     * not passed. Any exception leaves the result true, so faulty data shows the prompt rather
     * than hiding it.
     */
    public boolean shouldShowUpgrade(String version) {
        boolean flag = true;
        try {
            String key = "" + version;
            String key1 = "" + version;
            String cancelCount = LoginTokenStore.getInstance().getValue(key, "0");
            String lastShowTime = LoginTokenStore.getInstance().getValue(key1, "0");
            Logger.i("WZManager", "checkIfNormalUpgradeOverCancel " + key + ":" + cancelCount + "  ," + key1 + ":" + lastShowTime,false);
            if (StringUtil.isNull(cancelCount) || "0".equals(cancelCount)) {
                return true;
            }
            if (isCancelCountOverMax(cancelCount)) {
                return false;
            }
            long lastTime = Long.valueOf(lastShowTime);
            if (!isUpgradeIntervalPassed(System.currentTimeMillis(), lastTime)) {
                return false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return flag;
    }

    /**
     * The maximum comes from "UPGRADE_TIP_MAX_COUNT" and is 5 when unset or blank. The test is
     * strictly greater: with a maximum of 5, a count of 5 may still show the prompt and a count of
     * 6 stops it. Unparsable numbers return false.
     */
    private boolean isCancelCountOverMax(String cancelCount) {
        try {
            String max = LoginTokenStore.getInstance().getValue("UPGRADE_TIP_MAX_COUNT", "5");
            max = StringUtil.isNull(max) ? "5" : max;
            int cCount = Integer.valueOf(cancelCount);
            int mCount = Integer.valueOf(max);
            if (cCount > mCount) {
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * The interval in milliseconds comes from "UPGRADE_TIP_INTERVAL". With an interval of
     * 86,400,000 and a last time 10 hours ago, 36,000,000 < 86,400,000 gives false. An unparsable
     * interval throws and returns true, so the prompt is not held back by bad config.
     */
    private boolean isUpgradeIntervalPassed(long curTime, long lastShowTime) {
        try {
            String interval = LoginTokenStore.getInstance().getValue("UPGRADE_TIP_INTERVAL", "");
            long intervalTime = Long.valueOf(interval);
            long timePass = curTime - lastShowTime;
            if (timePass >= intervalTime) {
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return true;
        }

        return false;
    }

    /**
     * Shows the given pop-up on the UI thread and replaces any pop-up already showing. An outside
     * tap does not close it, but back does, since setCancelable is left unchanged.
     */
    public void showPopInfoDialog(final CommonImgInfo commonImgInfo){
        try {
            if(BaseActivity.isLastActivityFinish()){
                return ;
            }
            BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    try {
                        if(popInfoDialog != null && popInfoDialog.isShowing()){
                            popInfoDialog.dismiss();
                            popInfoDialog = null;
                        }
                        popInfoDialog = new PopInfoDialog(BaseActivity.getLastActivity(),commonImgInfo);
                        popInfoDialog.setCanceledOnTouchOutside(false);
                        popInfoDialog.show();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Synchronized so two callers never reorder the same list at once. Int type 0 reads the list
     * that string type "1" fills, and any other value reads the other list. The rule type saved at
     * the last fetch decides the order: 1 shuffles only among entries with equal sort numbers,
     * anything else shuffles the whole list in place. An unparsable rule type counts as 1.
     */
    public synchronized List<AppInfo> getShareAppidInfoList(int shareType) {
        String type = "1";
        if(shareType == 0){
            type = LoginTokenStore.getInstance().getValue("sharePackageRuleType", "1");
        }else{
            type = LoginTokenStore.getInstance().getValue("sharePackageRuleTypeCircle", "1");
        }
        int ruleType = 1;
        try{
            ruleType = Integer.valueOf(type);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The result may be the field itself or a new list from shuffleSameSortAppids. Callers
        // must not rely on changes they make reaching the stored list.
        List<AppInfo> appInfoList = shareType == 0 ? shareAppidList : shareAppidCircleList;
        if(ruleType == 1){
            appInfoList = shuffleSameSortAppids(appInfoList);
        }else{
            Collections.shuffle(appInfoList);
        }
        Logger.i("WZManager", "getShareAppidInfoList shareType:"+shareType+""+appInfoList,false);
        return appInfoList;
    }

    /**
     * Rebuilds one share-target list on the UI thread. It clears the list first, then fills it
     * from the server. If that fails, it falls back to the last saved server rule, and then to the
     * built-in defaults. Between the clear and the refill, readers of getShareAppidInfoList see an
     * empty list. Offline, the local fallback loads before onError(404, "unknow") is reported.
     */
    public void getShareAppidInfoList(final String shareType,final ResultCallback listener){
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if("1".equals(shareType)){
                    shareAppidList.clear();
                }else{
                    shareAppidCircleList.clear();
                }

                boolean isNetworkConnected = NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity());
                if(!isNetworkConnected){
                    loadLocalShareAppidInfo(shareType);
                    if (listener != null) {
                        listener.onError(404, "unknow");
                    }
                    return;
                }

                SharePackageRequest sharePkgRequest = new SharePackageRequest(shareType, new ResultCallback<SharePackageRuleResponse>() {
                    @Override
                    public void onSuccess(SharePackageRuleResponse sharePackageRuleResponse) {
                        try {
                            // A response with no data or no package list fills from local sources,
                            // but onSuccess below still receives the raw response.
                            if(sharePackageRuleResponse == null || sharePackageRuleResponse.getData() == null || sharePackageRuleResponse.getData().getPackagelist() == null){
                                loadLocalShareAppidInfo(shareType);
                            }else{
                                SharePackageRuleInfo ruleInfo = sharePackageRuleResponse.getData();
                                // The rule is saved before applyShareRule sorts or shuffles its
                                // list, so the stored JSON keeps the server's order. An offline
                                // start later applies it the same way.
                                savePortalShareRule(shareType,ruleInfo);
                                applyShareRule(shareType,ruleInfo);
                                // The rule type is stored per share type, so
                                // getShareAppidInfoList(int) can order the list the same way on
                                // later calls.
                                if("1".equals(shareType)){
                                    LoginTokenStore.getInstance().saveValue("sharePackageRuleType",""+ruleInfo.getType());
                                }else{
                                    LoginTokenStore.getInstance().saveValue("sharePackageRuleTypeCircle",""+ruleInfo.getType());
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            loadLocalShareAppidInfo(shareType);
                        }
                        if (listener != null) {
                            listener.onSuccess(sharePackageRuleResponse);
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loadLocalShareAppidInfo(shareType);
                        if (listener != null) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                });
                sharePkgRequest.execute();
            }
        });
    }

    /**
     * Saves the rule as JSON under one key for type "1" and another for all other types, the same
     * keys loadLocalShareAppidInfo reads. A serialization failure is only logged.
     */
    private void savePortalShareRule(String shareType,SharePackageRuleInfo ruleInfo){
        try{
            String resultStr = FastJsonUtil.toJson(ruleInfo);
            if("1".equals(shareType)){
                LoginTokenStore.getInstance().saveValue("portalSharePkgRule",resultStr);
                Logger.i("WZManager","savePortalSharePackageRuleInfo success.....",false);
            }else{
                LoginTokenStore.getInstance().saveValue("portalSharePkgRuleCircle",resultStr);
                Logger.i("WZManager","savePortalSharePackageRuleInfo for circle success.....",false);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.w("WZManager","savePortalSharePackageRuleInfo exception.....");
        }

    }

    /**
     * Type 1 orders the package list with SortnoComparator, and any other type shuffles it. The
     * entries are then appended to the matching field. Nothing is cleared here, so callers must
     * clear the list first to avoid duplicates.
     */
    private void applyShareRule(String shareType,SharePackageRuleInfo ruleInfo){
        if(ruleInfo.getType() == 1){
            Collections.sort(ruleInfo.getPackagelist(),new SortnoComparator());
        }else{
            Collections.shuffle(ruleInfo.getPackagelist());
        }

        if("1".equals(shareType)){
            shareAppidList.addAll(ruleInfo.getPackagelist());
            Logger.i("WZManager", "loadPortalShareAppidInfo shareAppidInfoList:" + shareAppidList.toString(),false);
        }else{
            shareAppidCircleList.addAll(ruleInfo.getPackagelist());
            Logger.i("WZManager", "loadPortalShareAppidInfo shareAppidInfoListWithCircle:" + shareAppidCircleList.toString(),false);
        }
    }

    /**
     * Fills a share-target list without the network. It first applies the last saved server rule
     * for the type. Then it checks whether the list is still empty, so a saved rule with an empty
     * package list, a parse failure or no saved rule all fall through to the built-in defaults.
     */
    private void loadLocalShareAppidInfo(String shareType){
        // 先使用上次保存的配置
        try {
            String lastJsonContent = null;
            if("1".equals(shareType)){
                lastJsonContent = LoginTokenStore.getInstance().getValue("portalSharePkgRule",null);

            }else{
                lastJsonContent = LoginTokenStore.getInstance().getValue("portalSharePkgRuleCircle",null);
            }

            if(!StringUtil.isNull(lastJsonContent)){
                SharePackageRuleInfo ruleInfo = FastJsonUtil.fromJson(lastJsonContent,SharePackageRuleInfo.class);
                if(ruleInfo != null && ruleInfo.getPackagelist() != null){
                    Logger.i("WZManager","loadLocalShareAppidInfo with last portal info....",false);
                    applyShareRule(shareType,ruleInfo);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        boolean isNeedLoadDefault = false;
        if("1".equals(shareType)){
            if(shareAppidList == null || shareAppidList.isEmpty()){
                isNeedLoadDefault = true;
            }
        }else{
            if(shareAppidCircleList == null || shareAppidCircleList.isEmpty()){
                isNeedLoadDefault = true;
            }
        }
        Logger.i("WZManager","loadLocalShareAppidInfo isNeedLoadDefault:"+isNeedLoadDefault,false);
        if(isNeedLoadDefault){
            loadDefaultShareAppidInfo(shareType);
        }

    }

    /**
     * 加载默认APP顺序
     */
    private void loadDefaultShareAppidInfo(String shareType) {
        // 使用默认配置
        if(emptyAppids != null && defaultPackageNames != null && emptyAppids.length == defaultPackageNames.length){
            // Each default gets sort number i+1, giving 1 through 15 in array order. All sort
            // numbers differ, so shuffleSameSortAppids leaves this order unchanged under rule type
            // 1.
            for(int i=0;i< emptyAppids.length;i++){
                AppInfo appInfo = new AppInfo();
                appInfo.setAppid(emptyAppids[i]);
                appInfo.setPackagename(defaultPackageNames[i]);
                appInfo.setSortno(i+1);
                if("1".equals(shareType)){
                    shareAppidList.add(appInfo);
                }else{
                    shareAppidCircleList.add(appInfo);
                }
            }

            if("1".equals(shareType)){
                Logger.i("WZManager","loadDefaultShareAppidInfo shareAppidInfoList:"+shareAppidList.toString(),false);
            }else{
                Logger.i("WZManager","loadDefaultShareAppidInfo shareAppidInfoList:"+shareAppidCircleList.toString(),false);
            }

        }else{
            // Only reached when the two default arrays differ in length or are null. Nothing is
            // loaded, and the list stays empty.
            reportCustomError("can not load default share appid info,need check.....");
        }
    }

    /**
     *
     * 分享图片
     *
     * @param shareType 分享类型
     * @param linkUrl 分享的页面链接
     * @param imgUrl 分享的图片链接
     * @param title 分享标题
     * @param desc 分享内容
     * @param localImgPath 分享的本地图片
     */
    public void shareImage(final int shareType, final String linkUrl, final String imgUrl, final String title, final String desc,final String localImgPath){
        // Shares through ShareUtils on the UI thread after showing the spinner. When localImgPath
        // is set, it is downloaded and that file is shared as the image, with the app logo as
        // thumbnail. Otherwise imgUrl is downloaded and used as a 120x120 thumbnail for a link
        // share. With neither set, the link is shared with the logo at once.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                String downUrl = imgUrl;
                if(!StringUtil.isNull(localImgPath)){
                    downUrl = localImgPath;
                }
                if(StringUtil.isNull(downUrl)){
                    if(BaseActivity.isLastActivityFinish()){
                        return ;
                    }
                    if(!StringUtil.isNull(localImgPath)){
                        if(shareListener != null){
                            shareListener.onShareFailed(AppConstants.code4005,"未知错误【图片地址为空】 " );
                        }
                    }else{
                        Bitmap bitmap = getShareLogoBitmap();
                        ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, bitmap, null,shareListener);
                    }
                    return ;
                }

                // A status of "1" reuses the prefetched file at the path preDownloadThumb writes
                // (share directory plus the last URL segment) instead of downloading again. If
                // that file is gone, the link goes out with the logo.
                String flag = checkPreImgStatus(downUrl);

                if("1".equals(flag)){
                    String url = downUrl;
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
                    Bitmap shareLogo = getShareLogoBitmap();
                    if(!StringUtil.isNull(localImgPath)){
                        ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, shareLogo, fileLocalPath,shareListener);
                    }else if(FileOperateUtil.isFileExist(fileLocalPath)){
                        ShareUtils.shareByType(BaseActivity.getLastActivity(),shareType,title,desc,linkUrl, BitmapCache.getInstance().getBitmapByPath(fileLocalPath,120,120,false),null,shareListener);
                    }else{
                        ShareUtils.shareByType(BaseActivity.getLastActivity(),shareType,title,desc,linkUrl,shareLogo,null,shareListener);
                    }
                    return ;
                }
                String url = downUrl;
                final String fileName = url.substring(url.lastIndexOf("/") + 1);
                // A new download gets a millisecond prefix, for example "<millis>-a.jpg". Repeated
                // shares of one URL therefore never overwrite a file that an earlier share may
                // still be reading.
                final String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + System.currentTimeMillis() + "-" + fileName;

                Logger.i("WZManager","downloadUrl:"+url,false);
                Logger.i("WZManager","imgLocalPath:"+fileLocalPath,false);
                new DownloadRequest(url, fileLocalPath, new StatusListener() {
                    @Override
                    public void onInfo(String url, String filePath) {
                        if (BaseActivity.isLastActivityFinish()) {
                            return;
                        }
                        Bitmap shareLogo = getShareLogoBitmap();
                        if (!StringUtil.isNull(localImgPath)) {
                            ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, shareLogo, fileLocalPath, shareListener);
                        } else if (FileOperateUtil.isFileExist(filePath)) {
                            if (shareType == 8) {
                                ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, BitmapCache.getInstance().getBitmapByPath(fileLocalPath, 120, 120, false), null, shareListener);
                            } else {
                                ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, BitmapCache.getInstance().getBitmapByPath(fileLocalPath, 120, 120, false), null, shareListener);
                            }
                        } else {
                            ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, shareLogo, null, shareListener);
                        }
                    }

                    // A failed download reports code4005 for an image share, since there is
                    // nothing to send. A link share still goes out with the logo, so a missing
                    // thumbnail never blocks it.
                    @Override
                    public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                        if (BaseActivity.isLastActivityFinish()) {
                            return;
                        }
                        if (!StringUtil.isNull(localImgPath)) {
                            if(shareListener != null){
                                shareListener.onShareFailed(AppConstants.code4005,"" );
                            }
                        } else {
                            Bitmap shareLogo = getShareLogoBitmap();
                            ShareUtils.shareByType(BaseActivity.getLastActivity(), shareType, title, desc, linkUrl, shareLogo, null, shareListener);
                        }
                    }

                    @Override
                    public void onSizeChanged(long current, long total) {

                    }

                }).start();
            }
        });
    }

    /**
     * Logo types "2" and "3" use R.drawable.logo; any other value, including the default "1", uses
     * R.drawable.share_logo. The bitmap is loaded at 120x120 through BitmapCache. It returns null
     * when no activity is alive or loading fails, and callers pass that null on to ShareUtils.
     */
    public Bitmap getShareLogoBitmap(){
        if(BaseActivity.isLastActivityFinish()){
            return null;
        }

        Bitmap bitmap = null;
        try {
            String logoType = LoginTokenStore.getInstance().getValue("wzAppLogoType", "1");
            if("2".equals(logoType)){
                bitmap = BitmapCache.getInstance().getBitmapByResId(BaseActivity.getLastActivity(), R.drawable.logo, 120, 120, true);
            }else if("3".equals(logoType)){
                bitmap = BitmapCache.getInstance().getBitmapByResId(BaseActivity.getLastActivity(), R.drawable.logo, 120, 120, true);
            }else{
                bitmap = BitmapCache.getInstance().getBitmapByResId(BaseActivity.getLastActivity(), R.drawable.share_logo, 120, 120, true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return bitmap;
    }


    /**
     * 检测是否存在comment信息，存在则保存
     */
    public void checkApkCommentThenSave(){
        // Reads a comment embedded in the installed APK in the form "<tuid>_<channel>". For
        // example, "123_abc" saves "123" and "abc"; with more underscores only the first two parts
        // are kept. For "abc_", split drops the trailing empty part, so the tuid is saved and
        // reading the channel throws, which is caught.
        Context context = WZApplication.getInstance().getApplicationContext();
        String apkComent = ApkUtil.getApkComment(context);
        Logger.i("WZManager","checkApkComentThenSave apkComment:"+apkComent,false);
        try {
            if(!StringUtil.isNull(apkComent) && apkComent.indexOf("_") != -1){
                String[] comentArr = apkComent.split("_");
                LoginTokenStore.getInstance().saveValue("wzCommentTuid", comentArr[0]);
                LoginTokenStore.getInstance().saveValue("wzCommentChannel", comentArr[1]);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取分享配置
     */
    public void loadShareConfig(final ResultCallback listener){

        // Runs the app-config request on the UI thread and passes its result to the listener. With
        // no live activity it returns without calling the listener at all, so switchDomain and
        // downloadUcAndGuide then never get their follow-up.
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                AppConfigRequest appConfigRequest = new AppConfigRequest(new ResultCallback<AppConfigResponse>() {
                    @Override
                    public void onSuccess(AppConfigResponse appConfigResponse) {
                        if(listener != null){
                            listener.onSuccess(appConfigResponse);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if(listener != null){
                            listener.onError(errorCode,errorMsg);
                        }
                    }
                });
                appConfigRequest.requestAppConfig();
            }
        });
    }

    /**
     * 使用getPackageManager的getApplicationInfo方法来获取meta属性的值
     * @param metaKey
     * @return
     */
    public String getAppMetaValue(String metaKey){
        // Reads a <meta-data> value from this app's manifest. A missing key gives null, and a
        // missing metaData bundle throws inside the try, so it also ends as null.
        String resultData =null;
        try{
            resultData = WZApplication.getInstance().getPackageManager().getApplicationInfo(WZApplication.getInstance().getPackageName(),PackageManager.GET_META_DATA).metaData.getString(metaKey);
        }catch(Exception e){
            e.printStackTrace();
        }
        Logger.i("WZManager","getAppMetaValue "+metaKey+":"+resultData,false);
        return resultData;
    }

    /**
     * 检测新浪微博错误并上报
     * @param errorInfo
     */
    public void checkSinaWeiboError(String errorInfo) {
        // Reports while the counter is 0 through 3, so at most four reports per process. A blank
        // message is replaced by a fixed text, and each report carries the current count.
        Logger.i("WZManager", "checkIfReportSinaWeiboError sinaWeiboErrorCount:" + sinaWeiboErrorCount,false);
        if (sinaWeiboErrorCount <= 3) {
            if (StringUtil.isNull(errorInfo)) {
                errorInfo = "sinaweibo://... error ,please check.....";
            }
            reportCustomError(errorInfo+" ,count:" +sinaWeiboErrorCount);
            sinaWeiboErrorCount += 1;
        }
    }

    /**
     * 检测新浪微博override错误并上报
     * @param errorInfo
     */
    public void checkSinaWeiboOverrideError(String errorInfo) {
        // Same four-report cap as the method above, with its own counter.
        Logger.i("WZManager", "checkIfReportSinaWeiboOverrideError sinaWeiboOverrideCount:" + sinaWeiboOverrideErrorCount,false);
        if (sinaWeiboOverrideErrorCount <= 3) {
            if (StringUtil.isNull(errorInfo)) {
                errorInfo = "sinaweibo override... error ,please check.....";
            }
            reportCustomError(errorInfo+" ,count:" +sinaWeiboOverrideErrorCount);
            sinaWeiboOverrideErrorCount += 1;
        }
    }

    /**
     * Sends a custom crash-reporter log of the form "<uid>_<brand>_<model>_<message>". When no
     * user is logged in, string joining turns the null uid into the text "null".
     */
    public void reportCustomError(String errorMsg) {
        try {
            String who = LoginTokenStore.getInstance().getValue("wzLoginUid", null);
            String manufacture = Build.BRAND; // 手机厂商
            String device = Build.MODEL; // 手机型号
            String customReason = who + "_"+ manufacture + "_" + device + "_" + errorMsg;
            UMCrash.generateCustomLog(customReason, "WZCustomError");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 引导下载UC浏览器
     *
     * @param guidedDownUc 是否已经重新拉取过配置
     */
    public void downloadUcAndGuide(boolean guidedDownUc) {
        // Uses the browser download URL stored under "appUCDownSite" to show a tip dialog whose
        // confirm button downloads into the share directory. Without a URL, it reloads the app
        // config once and calls itself with true, whether the reload worked or not. A second miss
        // only reports an error, so the true argument is what stops endless retries.
        try {
            String ucDownUrl = LoginTokenStore.getInstance().getValue("appUCDownSite", null);
            if (!StringUtil.isNull(ucDownUrl)) {
                String url = ucDownUrl;
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
                Logger.i("WZManager", "downloadUcUrl:" + url,false);
                Logger.i("WZManager", "ucAppLocalPath:" + fileLocalPath,false);

                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setUpgradeUrl(url);
                upgradeInfo.setLocalFilePath(fileLocalPath);
                String upgradeDesc = LoginTokenStore.getInstance().getValue(AppConstants.appDownMsgKey, "系统检测到您的手机不支持分享浏览，无法获取收益，请下载安装UC浏览器再做分享。");
                upgradeInfo.setUpgradeDesc(upgradeDesc);

                showUpgradeTipDialog(true, upgradeInfo, null);
            } else {
                if (!guidedDownUc) {
                    loadShareConfig(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            downloadUcAndGuide(true);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            downloadUcAndGuide(true);
                        }
                    });
                } else {
                    String errorMsg = "WX share not find local can used appid info,start guide download shareUsedApp. guideDownloadUcApp had no download url,can not download...please check";
                    getInstance().reportCustomError(errorMsg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and always closes the current tip dialog; false stops there. The left
     * button calls cancelListener. The right buttons send files whose local path contains
     * "wzshareplugin.apk", the name downloadSharePlugin gives, to checkTypeToDownSharePlugin, and
     * everything else to checkTypeToDownGuideShareApp.
     */
    private void showUpgradeTipDialog(final boolean isShow, final UpgradeInfo upgradeInfo, final View.OnClickListener cancelListener) {
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                        upgradeTipDialog.dismiss();
                        upgradeTipDialog = null;
                    }
                    if (isShow) {
                        upgradeTipDialog = new UpgradeDialog2(BaseActivity.getLastActivity(), upgradeInfo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_upgrade_bottom_left_cancel:
                                        if (cancelListener != null) {
                                            cancelListener.onClick(v);
                                        }
                                        break;
                                    case R.id.ll_upgrade_bottom_right_layout:
                                    case R.id.ll_upgrade_bottom_right_layout1:
                                        if (!StringUtil.isNull(upgradeInfo.getLocalFilePath()) && upgradeInfo.getLocalFilePath().contains("wzshareplugin.apk")) {
                                            checkTypeToDownSharePlugin(upgradeInfo);
                                        } else {
                                            checkTypeToDownGuideShareApp(upgradeInfo);
                                        }
                                        break;
                                }
                            }
                        });
                        upgradeTipDialog.setCanceledOnTouchOutside(false);
                        upgradeTipDialog.setCancelable(false);
                        upgradeTipDialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * "APP_DOWN_OPTION" picks how the app is fetched. "2" opens an app store for
     * "APP_DOWN_PACKAGE", using the first installed store from checkIfExistMarketApp. "3" opens
     * the download URL with a VIEW intent through startApp. Other values, and any failed hand-off,
     * download directly. The tip dialog closes only after a successful hand-off; a direct download
     * keeps it open to show progress.
     */
    private void checkTypeToDownGuideShareApp(UpgradeInfo upgradeInfo) {
        String guideType = LoginTokenStore.getInstance().getValue("APP_DOWN_OPTION", "1");
        Logger.i("WZManager", "checkTypeToDownGuideShareApp guideType:" + guideType,false);
        if ("2".equals(guideType)) {
            boolean isToMarket = false;
            String marketPkg = null;
            String downloadAppPkg = LoginTokenStore.getInstance().getValue("APP_DOWN_PACKAGE", null);
            if (!StringUtil.isNull(downloadAppPkg)) {
                isToMarket = true;
                marketPkg = checkIfExistMarketApp();
            }
            Logger.i("WZManager", "checkTypeToDownGuideShareApp guideType:" + guideType + "  ,downloadAppPkg:" + downloadAppPkg + " ,isToMarket:" + isToMarket,false);
            if (isToMarket) {
                boolean flag = openMarket(BaseActivity.getLastActivity(), downloadAppPkg, marketPkg);
                if (flag) {
                    if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                        upgradeTipDialog.dismiss();
                    }
                } else {
                    downloadShareUpgrade(upgradeInfo);
                }
            } else {
                downloadShareUpgrade(upgradeInfo);
            }
        } else if ("3".equals(guideType)) {
            boolean flag = startApp(4, null, null, upgradeInfo.getUpgradeUrl());
            if (flag) {
                if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                    upgradeTipDialog.dismiss();
                }
            } else {
                downloadShareUpgrade(upgradeInfo);
            }
        } else {
            downloadShareUpgrade(upgradeInfo);
        }
    }

    /**
     * "APP_MARKET_LIST" is a comma-separated list of store package names. The first one installed
     * wins. With none installed it returns null, and openMarket then sends the intent with no
     * package restriction.
     */
    private String checkIfExistMarketApp(){
        String ret = null;
        String markets = LoginTokenStore.getInstance().getValue("APP_MARKET_LIST", null);
        Logger.i("WZManager", "checkIfExistMarketApp markets:" + markets,false);
        if(!StringUtil.isNull(markets)){
            String[] marketArr = null;
            if(markets.indexOf(",") != -1){
                marketArr = markets.split(",");
            }else{
                marketArr = new String[1];
                marketArr[0] = markets;
            }
            if(marketArr != null && marketArr.length >0){
                for(int i=0;i<marketArr.length;i++){
                    boolean flag = ShareUtils.isAppInstalled(marketArr[i]);
                    if(flag){
                        ret = marketArr[i];
                        break;
                    }
                }
            }
        }
        Logger.i("WZManager", "checkIfExistMarketApp pkg:" + ret,false);
        return ret;
    }

    /**
     * Without a URL or target path, it just closes the tip dialog. Otherwise it shows the spinner
     * and downloads, and shareUpgradeDownloadListener reports progress into the tip dialog and
     * installs the file at the end.
     */
    private void downloadShareUpgrade(UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null || StringUtil.isNull(upgradeInfo.getUpgradeUrl()) || StringUtil.isNull(upgradeInfo.getLocalFilePath())) {
            if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                upgradeTipDialog.dismiss();
            }
            return;
        }
        BaseActivity.getLastActivity().showProgress();
        new DownloadRequest(upgradeInfo.getUpgradeUrl(), upgradeInfo.getLocalFilePath(),shareUpgradeDownloadListener).start();
    }

    /**
     * 打开指定应用商店
     * @param context
     * @param app
     * @param market
     * @return 是否成功
     */
    public boolean openMarket(Context context, String app, String market) {
        String marketUrl = "market://details?id=";
        Uri marketUri = Uri.parse(marketUrl + app);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (market != null) {
            marketIntent.setPackage(market);
        }
        try {
            context.startActivity(marketIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the guide-app path, this reads the download option carried on the UpgradeInfo rather
     * than stored config. Only "3" tries to open the URL with startApp first.
     */
    private void checkTypeToDownSharePlugin(UpgradeInfo upgradeInfo) {
        String downType = upgradeInfo.getDownoption();
        Logger.i("WZManager", "checkTypeToDownSharePlugin downType:" + downType,false);
        if ("3".equals(downType)) {
            boolean flag = startApp(4, null, null, upgradeInfo.getUpgradeUrl());
            if (flag) {
                if (upgradeTipDialog != null && upgradeTipDialog.isShowing()) {
                    upgradeTipDialog.dismiss();
                }
            } else {
                downloadShareUpgrade(upgradeInfo);
            }
        } else {
            downloadShareUpgrade(upgradeInfo);
        }
    }

    /**
     * 更新下载进度
     *
     * @param currentSize
     * @param totalSize
     * @param percent
     * @param isFailed
     */
    private void updateUpgradeProgress(final long currentSize, final long totalSize, final int percent, final boolean isFailed) {
        // Posts progress, or the failure flag, to the tip dialog on the UI thread. Nothing happens
        // when that dialog is null.
        if (BaseActivity.isLastActivityFinish()) {
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (upgradeTipDialog != null) {
                        upgradeTipDialog.updateProgress(currentSize, totalSize, percent, isFailed);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * A non-blank clipboardText field wins. Otherwise it returns the text of the first item of the
     * primary clip. Since Android 10 the system gives clipboard contents only to the app in focus,
     * so background calls get null here.
     */
    public String getClipboardContent() {
        String textContent = null;
        try {
            if(StringUtil.isNull(clipboardText)) {
                ClipboardManager cmb = (ClipboardManager) WZApplication.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    ClipData cd = cmb.getPrimaryClip();
                    if (cd != null) {
                        ClipData.Item item = cd.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            textContent = item.getText().toString();
                        }
                    }
                }
            }else{
                textContent = clipboardText;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Logger.i("WZManager", "getClipboardContent ret:" + textContent,false);
        return textContent;
    }

    /**
     * 检测结果不为空时，追加最终结果后提交
     */
    public void checkEmulatorThenSubmit(){
        // Runs on a new thread. It reads the recorded device-check results and submits nothing
        // when there are none. It adds a final summary result: "1" if any priority-1 item has
        // result "1", else "0". For example, [{priority 2, "1"}, {priority 1, "0"}] summarizes to
        // "0". The device signature is computed on this thread, and the request is built on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CheckResult> checkResults = CheckRecorder.getInstance().getCheckResults();
                Logger.i("WZManager",""+checkResults.toString(),false);
                if(checkResults == null || checkResults.isEmpty()){
                    Logger.i("WZManager","checkEmulatorThenSubmit no failed item,no need submit....",false);
                    return ;
                }
                boolean flag = true;
                for(CheckResult result : checkResults){
                    // 最高优先级项结果为1时，最终结果为1
                    if("1".equals(result.getResult()) && result.getCheckPriority() == 1){
                        flag = false;
                        break;
                    }
                }
                CheckResult cResult = new CheckResult();
                cResult.setCode(DeviceCheckItem.FINALLY_RESULT.getEFId());
                cResult.setDesc(DeviceCheckItem.FINALLY_RESULT.getCheckNote());
                cResult.setCheckPriority(DeviceCheckItem.FINALLY_RESULT.getPriority());
                if(flag){
                    cResult.setVal("0");
                    cResult.setResult("0");
                }else{
                    cResult.setVal("1");
                    cResult.setResult("1");
                }
                checkResults.add(cResult);
                final String signature = DeviceSignature.getInstance().getSignature();
                if(BaseActivity.isLastActivityFinish()){
                    return;
                }
                BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        CheckResultRequest checkResultRequest = new CheckResultRequest(checkResults,signature,null);
                        checkResultRequest.submitCheckResults();
                    }
                });

            }
        }).start();
    }

    /**
     * Built-in paths whose requests need encryption. Every entry is "1", and isReqNeedEncrypt ORs
     * these with the server map, so server config can add paths to the set but cannot turn these
     * off.
     */
    public void initPortalEncryptUrls(){
        defaultEncryptUrls.put("/category/list","1");
        defaultEncryptUrls.put("/article/page","1");
        defaultEncryptUrls.put("/article/hotPage","1");
        defaultEncryptUrls.put("/article/detail","1");
        defaultEncryptUrls.put("/article/share/url","1");
        defaultEncryptUrls.put("/income/detail/page","1");
        defaultEncryptUrls.put("/student/detail/page","1");
        defaultEncryptUrls.put("/personal/profile","1");
        defaultEncryptUrls.put("/top/income/list","1");
        defaultEncryptUrls.put("/top/invite/list","1");
        defaultEncryptUrls.put("/withdraw/apply","1");
        defaultEncryptUrls.put("/withdraw/list","1");
        defaultEncryptUrls.put("/app/sharepackage","1");
        defaultEncryptUrls.put("/app/checkresult","1");
        defaultEncryptUrls.put("/personal/bindsf","1");
        defaultEncryptUrls.put("/favorite/list","1");
        defaultEncryptUrls.put("/article/search","1");
        //提现领取验证码
        defaultEncryptUrls.put("/withdraw/getVerifyCode","1");
        //绑定手机号
        defaultEncryptUrls.put("/withdraw/bindUserPhone","1");

        defaultEncryptUrls.put("/app/openpage", "1");

        defaultEncryptUrls.put("/app/wxsharepackage","1");

        defaultEncryptUrls.put("","1");

        defaultEncryptUrls.put("/app/cjinfo","1");
    }

    /**
     * Fetches the server's encryption list on the UI thread and records success or failure in
     * encListLoaded before calling the listener. With no live activity nothing runs and the flag
     * keeps its old value.
     */
    public void loadEncList(final ResultCallback listener){

        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                EncListRequest encListRequest = new EncListRequest(
                        new ResultCallback(){
                            @Override
                            public void onSuccess(Object response) {
                                WZManager.getInstance().setEncListLoaded(true);
                                if(listener != null){
                                    listener.onSuccess(response);
                                }

                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                WZManager.getInstance().setEncListLoaded(false);
                                if(listener != null){
                                    listener.onError(errorCode,errorMsg);
                                }
                            }
                        });

                encListRequest.fetchEncList();
            }
        });
    }

    public boolean isEncListLoaded(){
        return encListLoaded;
    }

    public void setEncListLoaded(boolean flag){
        encListLoaded = flag;
    }

    /**
     * Merges server entries that have both a URL and a flag. A later entry for the same URL
     * overwrites an earlier one, and entries missing from a new list are never removed.
     */
    public void loadEncryptUrlConfig(List<EnclistItem> list) {
        if(list != null && !list.isEmpty()){
            for(EnclistItem item : list){
                if(item != null && !StringUtil.isNull(item.getUrl()) && !StringUtil.isNull(item.getNeedsign())){
                    portalEncryptUrls.put(item.getUrl(),item.getNeedsign());
                }

            }
        }
    }

    /**
     * Matching is by exact string. "/article/detail" needs encryption by default, but
     * "/article/detail?id=1" matches neither map unless listed there. A blank URL returns false.
     */
    public boolean isReqNeedEncrypt(String reqUrl){
        boolean isPortalNeedEn = false;
        boolean isDefaultNeedEn = false;
        if(!StringUtil.isNull(reqUrl)){
            String flag = portalEncryptUrls.get(reqUrl);
            if(!StringUtil.isNull(flag) && "1".equals(flag)){
                isPortalNeedEn = true;
            }
            Logger.i("WZManager","isReqNeedEncrypt reqUrl:"+reqUrl+" isPortalNeedEn:"+isPortalNeedEn,false);
            flag = defaultEncryptUrls.get(reqUrl);
            if(!StringUtil.isNull(flag) && "1".equals(flag)){
                isDefaultNeedEn = true;
            }
            Logger.i("WZManager","isReqNeedEncrypt reqUrl:"+reqUrl+" isDefaultNeedEn:"+isDefaultNeedEn,false);
            if(isPortalNeedEn || isDefaultNeedEn){
                return true;
            }
        }

        return false;
    }


    /**
     * Builds "<uid>_<millis>". When no uid is stored, the blank value itself is returned, so
     * callers get null rather than an id with a missing user part.
     */
    public String buildRequestId(){

        String uid = LoginTokenStore.getInstance().getValue("wzLoginUid",null);
        if(StringUtil.isNull(uid)){
            return uid;
        }
        return uid+"_"+System.currentTimeMillis();
    }

    /**
     * Sends the share details to the server on the UI thread with no callback, so its result is
     * never seen here.
     */
    public void shareWebLink(final String url, final String imgUrl, final String title, final String content){
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                UpSharePackageRequest sharePkgRequest = new UpSharePackageRequest(url, imgUrl, title, content,null);
                sharePkgRequest.execute();
            }
        });

    }

    public Tencent getTencent() {
        return tencent;
    }

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    public IUiListener getQQListener() {
        return qqListener;
    }

    /**
     *
     * 分享到QQ，有图片地址时先下载图片再分享
     */
    public void shareToQQ(final int shareType,final String title, final String desc, final String linkUrl, final String linkImg,final String imgUrl){
        // Runs on the UI thread after showing the spinner. Without imgUrl, ShareUtils gets the
        // link, title and text directly. With imgUrl, only the downloaded image is shared, and
        // title, text and link are dropped.
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                if(StringUtil.isNull(imgUrl)){
                    ShareUtils.shareToQq(shareType,title, desc, linkUrl, linkImg, imgUrl,shareListener);
                }else{
                    downloadThenShareImgToQQ(shareType,imgUrl);
                }

            }
        });
    }

    /**
     * The file takes the last URL segment as its name, so sharing the same URL again overwrites
     * it. A download failure reports code4007, the same code a Tencent SDK error gives.
     */
    public void downloadThenShareImgToQQ(final int shareType,final String imgUrl){
        if(!StringUtil.isNull(imgUrl)){

            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
            Logger.i("WZManager","downloadThenShareImgToQQ url:"+imgUrl+ "  ,localPath:"+fileLocalPath,false);
            new DownloadRequest(imgUrl, fileLocalPath, new StatusListener() {
                @Override
                public void onInfo(String url, String filePath) {
                    if (BaseActivity.isLastActivityFinish()) {
                        return;
                    }
                    ShareUtils.shareToQq(shareType, null, null, null, null, filePath, shareListener);
                }

                @Override
                public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                    if(shareListener != null){
                        shareListener.onShareFailed(AppConstants.code4007,"");
                    }
                }

                @Override
                public void onSizeChanged(long current, long total) {

                }

            }).start();
        }
    }

    /**
     * Checks the network on the UI thread. Offline, it only shows a toast, and shareListener is
     * not called. Any exception, such as malformed JSON in parseArray, reports code4006.
     */
    public void startShareIncome(final int shareType,final String jsonContent){
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Logger.i("WZManager", "startShareIncome jsonContent:" + jsonContent,false);
                try {
                    boolean isNetworkConnected = NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity());
                    if(isNetworkConnected) {
                        downloadThenShareIncome(shareType,jsonContent);
                    }else{
                        BaseActivity.getLastActivity().showToastTip(BaseActivity.getLastActivity().getResources().getString(R.string.net_not_connect_tip));
                    }
                }catch (Exception ex){
                    Logger.w("WZManager", "startShareIncome exception....");
                    ex.printStackTrace();
                    if(shareListener != null){
                        shareListener.onShareFailed(AppConstants.code4006,"");
                    }
                }
            }
        });


    }

    /**
     * Parses a JSON array of layers for one merged image and starts downloading the images it
     * needs. A run still marked unfinished blocks new calls for 15,000 ms from its start. For
     * example, a call 9 s in is ignored, while one 16 s in clears the stale run and starts over.
     * Blank JSON or an empty array reports code4006.
     */
    public void downloadThenShareIncome(final int shareType,final String jsonContent){
        long currentTime = System.currentTimeMillis();
        Logger.i("WZManager", "downloadThenShareIncome isLastFinish:" + shareIncomeFinished,false);
        if(!shareIncomeFinished && (currentTime - shareIncomeTime) < 15000L){
            Logger.i("WZManager", "downloadThenShareIncome last share Income had not finish and time<10s,do nothing...",false);
            return ;
        }
        clearShareIncomeState();
        shareIncomeType = shareType;
        if(!StringUtil.isNull(jsonContent)){
            BaseActivity.getLastActivity().showProgress();
            List<ShareIncomeInfo> shareInfoList = JSONObject.parseArray(jsonContent,ShareIncomeInfo.class);
            if(shareInfoList != null && !shareInfoList.isEmpty()){

                shareIncomeFinished = false;
                shareIncomeTime = System.currentTimeMillis();
                shareIncomeInfoList.addAll(shareInfoList);

                // Both base and overlay URLs are keys in a map with status "0". A URL used by
                // several layers is downloaded only once, and the map becomes the countdown that
                // checkIncomeImgDownloadFinish watches.
                for(ShareIncomeInfo info : shareIncomeInfoList){
                    if(!StringUtil.isNull(info.getBaseImgUrl())){
                        shareIncomeImgUrls.put(info.getBaseImgUrl(),info.getBaseImgUrl());
                        shareIncomeImgStatus.put(info.getBaseImgUrl(),"0");
                    }
                    if(!StringUtil.isNull(info.getImgUrl())){
                        shareIncomeImgUrls.put(info.getImgUrl(),info.getImgUrl());
                        shareIncomeImgStatus.put(info.getImgUrl(),"0");
                    }
                }
                Logger.i("WZManager", "downloadThenShareIncome shareIncomeInfoList:" + shareIncomeInfoList.toString(),false);
                downloadShareIncomeImages();
            }else{
                if(shareListener != null){
                    shareListener.onShareFailed(AppConstants.code4006,"");
                }
            }

        }else{
            Logger.i("WZManager", "shareIncome jsonContent is null,please check....",false);
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4006,"");
            }
        }

    }

    private void downloadShareIncomeImages(){
        if(shareIncomeImgUrls == null || shareIncomeImgUrls.isEmpty()){
            clearShareIncomeState();
            Logger.i("WZManager", "downloadShareIncomeImg no img need download,can not share....",false);
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4006,"");
            }
            return ;
        }

        // All downloads start at once. The ConcurrentHashMap key-set iterator tolerates callbacks
        // removing entries during this loop. Each file is named from the last URL segment under
        // shareIncomePath, and getMergeImgBitmap rebuilds the same path from the URL, so the two
        // must keep deriving names the same way.
        Set<String> urlSet = shareIncomeImgUrls.keySet();
        for(String u : urlSet){
            String url = shareIncomeImgUrls.get(u);
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String fileLocalPath = getLocalFileDir() + AppConstants.shareIncomePath + fileName;
            Logger.i("WZManager", "downloadShareIncomeImg url:" + url+"   ,localPath:"+fileLocalPath,false);
            // The callbacks remove by the url they receive, so the count reaches zero only if that
            // string equals the map key that started the download.
            new DownloadRequest(url, fileLocalPath, new StatusListener() {
                @Override
                public void onInfo(String url, String filePath) {
                    // Removal and check together, so only the last download to finish sees none left.
                    synchronized (WZManager.this) {
                        shareIncomeImgUrls.remove(url);
                        shareIncomeImgStatus.put(url,AppConstants.imgStatusDownloaded);
                        Logger.i("WZManager", "downloadShareIncomeImg success ,url:"+url,false);
                        checkIncomeImgDownloadFinish();
                    }
                }

                @Override
                public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                    synchronized (WZManager.this) {
                        shareIncomeImgUrls.remove(url);
                        shareIncomeImgStatus.put(url,AppConstants.imgStatusFailed);
                        Logger.i("WZManager", "downloadShareIncomeImg failed ,url:"+url,false);
                        checkIncomeImgDownloadFinish();
                    }
                }

                @Override
                public void onSizeChanged(long current, long total) {

                }

            }).start();
        }
    }

    /**
     * Acts once every URL has reported. A status other than downloaded fails the share with
     * code4006 and a partial-success message. All downloaded starts the merge. If no activity is
     * alive it returns without clearing state, so new share-income calls are blocked until the
     * 15-second guard expires.
     */
    private void checkIncomeImgDownloadFinish(){
        synchronized (this) {
            if (shareIncomeImgUrls.isEmpty()) {
                if (BaseActivity.isLastActivityFinish()) {
                    return;
                }
                Logger.i("WZManager", "checkIfIncomeImgDownloadFinish shareIncome had download finish...start check status ", false);
                boolean isAllSuccess = true;
                if (!shareIncomeImgStatus.isEmpty()) {
                    Set<String> keys = shareIncomeImgStatus.keySet();
                    for (String k : keys) {
                        String status = shareIncomeImgStatus.get(k);
                        if (!AppConstants.imgStatusDownloaded.equals(status)) {
                            isAllSuccess = false;
                            break;
                        }
                    }
                }
                Logger.i("WZManager", "checkIfIncomeImgDownloadFinish shareIncome isAllSuccess:" + isAllSuccess, false);

                if (isAllSuccess) {
                    try {
                        startMergeShareImg();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        clearShareIncomeState();
                        if (shareListener != null) {
                            shareListener.onShareFailed(AppConstants.code4006, "");
                        }
                    }
                } else {
                    clearShareIncomeState();
                    if (shareListener != null) {
                        shareListener.onShareFailed(AppConstants.code4006, "未知错误【图片合成只部分成功】 ");
                    }
                }
            }
        }
    }

    /**
     * Folds the layers in list order. The first layer with a base URL loads the base picture, and
     * each later layer draws on the previous result. The merge is saved as a JPEG with a random
     * UUID name. Types 0 and 1 share it through shareByType, and 3 and 4 through shareToQq. Any
     * other type only clears the state, and no callback is made.
     */
    private void startMergeShareImg(){
        if(shareIncomeInfoList == null || shareIncomeInfoList.isEmpty()){
            clearShareIncomeState();
            Logger.i("WZManager", "startMergeShareImg shareIncomeInfoList is null....,can not share....",false);
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4006,"未知错误【待合成图片列表为空】 ");
            }
            return ;
        }
        Logger.i("WZManager", "startMergeShareImg shareIncomeInfoList:"+shareIncomeInfoList.toString(),false);
        Bitmap mergeBitmap = null;
        for(ShareIncomeInfo shareInfo : shareIncomeInfoList){
            if(StringUtil.isNull(shareInfo.getBaseImgUrl())){
                continue;
            }
            // When a layer cannot be drawn, getMergeImgBitmap returns null, and the next layer
            // starts again from its own base picture. Layers drawn before the failure are lost.
            mergeBitmap = getMergeImgBitmap(mergeBitmap,shareInfo);
        }
        if(mergeBitmap != null){
            String desc = null;
            String linkUrl = null;
            String title = null;
            String mergeImgFileName = UUID.randomUUID().toString()+".jpg";
            String mergeImgLocalPath = getLocalFileDir()+ AppConstants.shareIncomePath + mergeImgFileName;
            BitmapCache.getInstance().saveBitmap(mergeBitmap,mergeImgLocalPath);
            if(shareIncomeType == 0 || 1 == shareIncomeType){
                ShareUtils.shareByType(BaseActivity.getLastActivity(),shareIncomeType,title,desc,linkUrl,getShareLogoBitmap(),mergeImgLocalPath,shareListener);
            }else if(3 == shareIncomeType || 4 == shareIncomeType){
                ShareUtils.shareToQq(shareIncomeType,title,desc,linkUrl,null,mergeImgLocalPath,shareListener);
            }
            clearShareIncomeState();
        }else{
            clearShareIncomeState();
            Logger.i("WZManager", "startMergeShareImg finally mergeBitmap is null....,can not share....",false);
            if(shareListener != null){
                shareListener.onShareFailed(AppConstants.code4006,"未知错误【最终合成图片为空】 ");
            }
        }
    }

    /**
     * The base picture is loaded only when there is no previous result, scaled to
     * baseImgWidth×baseImgHeight. Text layers draw text at (distancex, distancey) with the given
     * size and colour. Image layers load the overlay at imgWidth×imgHeight, draw it at the same
     * offsets and then recycle it. Sizes are parsed as Double for loading but Integer for drawing,
     * so "750.0" loads and then throws; any exception returns null.
     */
    private Bitmap getMergeImgBitmap(Bitmap mergeBitmap,ShareIncomeInfo shareInfo){
        Bitmap retBitmap = null;
        try{
            Bitmap baseBitmap = mergeBitmap;
            if(baseBitmap == null){
                String baseImgUrl = shareInfo.getBaseImgUrl();
                String baseImgFileName = baseImgUrl.substring(baseImgUrl.lastIndexOf("/") + 1);
                String baseImgLocalPath = getLocalFileDir()+ AppConstants.shareIncomePath+baseImgFileName;
                baseBitmap = BitmapCache.getInstance().getBitmapByPath(baseImgLocalPath,Double.valueOf(shareInfo.getBaseImgWidth()),Double.valueOf(shareInfo.getBaseImgHeight()),true);
            }
            if(baseBitmap != null){
                if(AppConstants.shareIncomeTypeText.equals(shareInfo.getType())){
                    // 合成图片和文字
                    retBitmap = BitmapUtil.drawTextOnBitmap(baseBitmap,Integer.valueOf(shareInfo.getBaseImgWidth()),Integer.valueOf(shareInfo.getBaseImgHeight()),shareInfo.getText(),Integer.valueOf(shareInfo.getDistancex()),Integer.valueOf(shareInfo.getDistancey()),Integer.valueOf(shareInfo.getTextSize()),shareInfo.getTextColor());
                    Logger.i("WZManager", "getMergeImgBitmap Merge img and text finish...",false);
                }else if(AppConstants.shareIncomeTypeImage.equals(shareInfo.getType())){
                    // 合成图片和图片
                    if(!StringUtil.isNull(shareInfo.getBaseImgUrl()) && !StringUtil.isNull(shareInfo.getImgUrl())){
                        String imgUrl = shareInfo.getImgUrl();
                        String imgFileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                        String imgLocalPath = getLocalFileDir()+ AppConstants.shareIncomePath+imgFileName;
                        Bitmap overlayBitmap = BitmapCache.getInstance().getBitmapByPath(imgLocalPath,Double.valueOf(shareInfo.getImgWidth()),Double.valueOf(shareInfo.getImgHeight()),true);
                        if(overlayBitmap != null) {
                            retBitmap = BitmapUtil.overlayBitmap(baseBitmap,Integer.valueOf(shareInfo.getBaseImgWidth()),Integer.valueOf(shareInfo.getBaseImgHeight()),overlayBitmap,Integer.valueOf(shareInfo.getDistancex()), Integer.valueOf(shareInfo.getDistancey()),Integer.valueOf(shareInfo.getImgWidth()),Integer.valueOf(shareInfo.getImgHeight()));
                            Logger.i("WZManager", "getMergeImgBitmap Merge img and img finish...", false);
                        }
                        try{
                            if(overlayBitmap != null && !overlayBitmap.isRecycled()){
                                overlayBitmap.recycle();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.w("WZManager", "getMergeImgBitmap exception....");
        }

        return retBitmap;

    }

    /**
     * Resets every share-income field and marks the run finished. Each terminal path calls it, so
     * the 15-second guard in downloadThenShareIncome only blocks runs that are really still
     * active.
     */
    private void clearShareIncomeState(){
        shareIncomeInfoList.clear();
        shareIncomeImgUrls.clear();
        shareIncomeImgStatus.clear();
        shareIncomeFinished = true;
        shareIncomeTime = 0;
    }

    /**
     * Reports the 403, resets BaseRequest.domainUrl to the built-in base domain, and only then
     * reloads config through switchDomain. Synchronized with the other manager locks, so two 403s
     * cannot interleave the reset and the switch.
     */
    public synchronized void switchIpOn403(String reqUrl,final CodeListener listener){
        String tipMsg = ""+reqUrl+" get 403 error,need switch ip....start...";
        Logger.i("WZManager", tipMsg, false);

        getInstance().reportCustomError(tipMsg);
        // 将域名重置为配置域名
        BaseRequest.domainUrl = BaseRequest.baseDomain;
        switchDomain(listener);
    }

    /**
     * After the config reload, a non-blank "configDomainUrl" becomes the active domain and is
     * saved as "usedDomainUrl". The listener always goes through onCodeFailed: success arrives as
     * code4009 with "success", and failures pass their own code, so callers must check the code to
     * tell them apart.
     */
    public void switchDomain(final CodeListener listener){
        loadShareConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object appConfigResponse) {
                String newDomain = LoginTokenStore.getInstance().getValue("configDomainUrl",null);
                if(!StringUtil.isNull(newDomain)){
                    // 标记使用上新域名
                    LoginTokenStore.getInstance().saveValue("usedDomainUrl",newDomain);
                    // 使用新的替换域名
                    BaseRequest.domainUrl = newDomain;
                }
                if(listener != null){
                    listener.onCodeFailed(AppConstants.code4009, "success");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(listener != null){
                    listener.onCodeFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Any URL containing "/app/appConfig" returns false, so a 403 on that path does not start
     * another switch. A blank URL returns true.
     */
    public synchronized boolean isReqNeedSwitchIp(String reqUrl){
        boolean needSwitch = true;
        if(!StringUtil.isNull(reqUrl)){
            String appConfigUrl = "/app/appConfig";
            needSwitch = reqUrl.contains(appConfigUrl) ? false : true;
            Logger.i("WZManager","isReqNeedSwitchIp reqUrl:"+reqUrl+""+needSwitch, false);
        }
        return needSwitch;
    }

    /**
     * openType 0 uses the package's launch intent. 1 and 2 build an explicit ACTION_MAIN
     * component. 3 and 4 open url with ACTION_VIEW, pinned to a class when both names are given. 5
     * downloads and opens a file in the background. The result is false only when something
     * throws, so a missing intent or the asynchronous type 5 still returns true, and callers that
     * dismiss dialogs on true do so then.
     */
    public boolean startApp(int openType,String packageName,String activityName,String url) {
        boolean flag = true;
        try{
            Intent intent = null;
            switch (openType){
                case 0:
                    if(!StringUtil.isNull(packageName)){
                        intent = BaseActivity.getLastActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    break;
                case 1:
                case 2:
                    if(!StringUtil.isNull(packageName) && !StringUtil.isNull(activityName)){
                        intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName(packageName,activityName);
                        intent.setComponent(cn);
                    }
                    break;
                case 3:
                case 4:
                    if(!StringUtil.isNull(url)){
                        Uri uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        if(!StringUtil.isNull(packageName) && !StringUtil.isNull(activityName)) {
                            intent.setClassName(packageName, activityName);
                        }
                    }
                    break;
                case 5:
                    downloadThenOpenFile(url);
                    break;
                default:
                    break;
            }
            if(intent != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Query-style pairs are added as extras only for types 0 to 2; for types 3 and 4
                // the url is already the intent's data.
                if(!StringUtil.isNull(url) && (openType == 0 || openType == 1 || openType == 2)){
                    putIntentExtras(intent,url);
                }
                BaseActivity.getLastActivity().startActivity(intent);
            }else{
                Logger.i("WZManager","startApp failed,intent is null.....",false);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Splits on "&" and "=". "a=1&b=2" adds extras a="1" and b="2". "a=1=2" keeps a="1", and
     * pieces without "=" are skipped. Values are not URL-decoded, and a url with no "=" adds
     * nothing.
     */
    private void putIntentExtras(Intent intent,String url){
        try{
            if(url.indexOf("=") != -1){
                String[] urlArr = url.split("&");
                if(urlArr != null && urlArr.length > 0){
                    for(String temp : urlArr){
                        String[] content = temp.split("=");
                        if(content != null && content.length > 1){
                            intent.putExtra(content[0],content[1]);
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The old copy is deleted first so a stale file is never opened. After the download, the file
     * opens through FileOpenUtil only if it exists and an activity is alive. Failures are only
     * logged.
     */
    private void downloadThenOpenFile(final String url){
        if(!StringUtil.isNull(url)){
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
            Logger.i("WZManager","downloadUrl:"+url,false);
            Logger.i("WZManager","fileLocalPath:"+fileLocalPath,false);
            if(FileOperateUtil.isFileExist(fileLocalPath)){
                FileOperateUtil.delFile(fileLocalPath);
            }
            new DownloadRequest(url, fileLocalPath, new StatusListener() {
                @Override
                public void onInfo(String url, String filePath) {
                    if (FileOperateUtil.isFileExist(filePath) && !BaseActivity.isLastActivityFinish()) {
                        try {
                            FileOpenUtil.openFile(BaseActivity.getLastActivity(), filePath);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Logger.i("WZManager", "downloadThenOpenFile download success,but file not exist....", false);
                    }
                }

                @Override
                public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                    Logger.i("WZManager", "downloadThenOpenFile download failed,errorCode:" + errorCode + " ,msg:" + errorMsg, false);
                }

                @Override
                public void onSizeChanged(long current, long total) {

                }

            }).start();
        }
    }

    /**
     * 通过Intent分享链接
     * @param type
     * @param linkUrl
     */
    public void shareToWx(final int type, final String linkUrl){
        // Runs on the UI thread after showing the spinner. Type 1 sends the link to a WeChat
        // friend through a system intent, and type 3 to QQ; shareListener receives the result.
        if(StringUtil.isNull(linkUrl)){
            return ;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                BaseActivity.getLastActivity().showProgress();
                if(type == 1) {
                    ShareUtils.shareToWxFriendByIntent(1, linkUrl, null, shareListener);
                }else if(type == 3){
                    ShareUtils.shareToQqByIntent(1, linkUrl, null, shareListener);
                }
            }
        });
    }

    /**
     * 返回短链
     */
    public void getShortUrl(final int type,final String originUrl, final ResultCallback listener){
        // On the UI thread, short links are used only when the switch for the type is "1":
        // "ifUseShortUrl" for type 1 and articleUseShortUrlKey for type 2. The original URL is
        // appended after Uri.encode, so "a b&c" becomes "a%20b%26c". When the switch is off,
        // onError(404) reports that no short URL is needed, and shareWithShortUrl then shares the
        // original link.
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Logger.i("WZManager","CheckThenGetShortUrl start originUrl:"+originUrl+" ,type:"+type,false);
                String ifShortUrl = null;
                if(1 == type){
                    ifShortUrl = LoginTokenStore.getInstance().getValue("ifUseShortUrl", null);
                }else if(2 == type){
                    ifShortUrl = LoginTokenStore.getInstance().getValue(AppConstants.articleUseShortUrlKey, null);
                }
                if("1".equals(ifShortUrl)){
                    String shortUrlApi = LoginTokenStore.getInstance().getValue("shortUrlApi", "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=");
                    if(!StringUtil.isNull(shortUrlApi)){
                        String url = shortUrlApi  + Uri.encode(originUrl);
                        ShortUrlRequest shortUrlRequest = new ShortUrlRequest();
                        shortUrlRequest.requestShortUrl(url, new ResultCallback<GetShortUrlResponse>() {
                            @Override
                            public void onSuccess(GetShortUrlResponse getShortUrlResponse) {
                                Logger.i("WZManager","CheckThenGetShortUrl success info:"+getShortUrlResponse,false);
                                if(listener != null){
                                    listener.onSuccess(getShortUrlResponse);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Logger.i("WZManager","CheckThenGetShortUrl fail:"+errorCode +"  ,msg:"+errorMsg,false);
                                if(listener != null){
                                    listener.onError(errorCode,errorMsg);
                                }
                            }
                        });
                    }else{
                        if(listener != null){
                            listener.onError(404,"");
                        }
                    }

                }else{
                    if(listener != null){
                        listener.onError(404,"不需要获取短址");
                    }
                }
            }
        });

    }

    /**
     * 检测权限
     *
     * @param permission
     * @return
     */
    public boolean checkPermission(String permission) {
        // REQUEST_INSTALL_PACKAGES is not a runtime permission. It is checked with
        // canRequestPackageInstalls on Android O and later and treated as allowed before O. Every
        // other permission goes through PermissionUtil.
        boolean isAllow = true;
        if(Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isAllow = WZApplication.getInstance().getPackageManager().canRequestPackageInstalls();
            }
        }else{
            isAllow = PermissionUtil.getInstance().hasPermission(permission);
        }
        Logger.i("WZManager", "checkPermission ret："+isAllow+" ,permission:"+permission,false);
        return isAllow;
    }

    /**
     * data is parsed as a URI, for example "package:" plus the app's package name. The
     * unknown-sources page uses request code 100121, as openUnknownSourceSettings does, and all
     * other pages use 1001. When no activity handles the action, the exception is only printed.
     */
    public void startPermissionSettings(String type,String data){
        try{
            if(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(type)) {
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(type, uri);
                BaseActivity.getLastActivity().startActivityForResult(intent, 100121);
            }else if(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(type)){
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(type, uri);
                BaseActivity.getLastActivity().startActivityForResult(intent, 1001);
            }else{
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(type, uri);
                BaseActivity.getLastActivity().startActivityForResult(intent, 1001);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public String permissionsToCode(List<String> permissions){
        String code = "";
        try {
            if (permissions != null && !permissions.isEmpty()) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        code += "";
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        code += "";
                    } else if (Manifest.permission.INSTALL_PACKAGES.equals(permission)) {
                        code += "";
                    }
                }
            }
            if (!StringUtil.isNull(code) && code.endsWith("")) {
                code = code.substring(0, code.length() - 1);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return code;
    }

    /**
     * Replaces any open guide dialog. The confirm button opens the unknown-sources page for the
     * install permission and the app settings page for phone state. For any other permission, such
     * as the calendar one from ensureCalendarPermission, it only closes. Every click closes the
     * dialog.
     */
    private void showPermissionDialog(final String permission,final String message,String code){
        if(BaseActivity.isLastActivityFinish()){
            return ;
        }
        dismissPermissionDialog();
        permissionDialog = new PermissionGuideDialog(BaseActivity.getLastActivity(), message, code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.ll_permission_bottom_right_layout) {
                    if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                        openUnknownSourceSettings();
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        PermissionUtil.getInstance().openAppSettings(BaseActivity.getLastActivity());
                    }
                }
                dismissPermissionDialog();
            }
        });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void dismissPermissionDialog(){
        if(permissionDialog != null){
            permissionDialog.dismiss();
            permissionDialog = null;
        }

    }

    /**
     * 分享前先检测权限
     */
    public void shareImageWithCheck(final int shareType, final String linkUrl, final String imgPath, final String title, final String desc, final String imgUrl) {
        try{
            // If the device-ID check had to request permission it returns false, and the grant
            // callback calls this method again with the same arguments. An exception in the check
            // falls through and shares anyway.
            boolean flag = checkIMEIBeforeShare(shareType,linkUrl,imgPath,title,desc,imgUrl);
            if(!flag){
                return ;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            if (BaseActivity.isLastActivityFinish()) {
                return;
            }
            // With imgUrl, outside types 1 and 2 become internal 0 and 1 for an image share, while
            // 3 and 4 go to QQ as image shares. Without imgUrl, 1 and 2 go through the short-link
            // step, 3 and 4 share a link to QQ, and 8 goes to shareImage unchanged.
            if (!StringUtil.isNull(imgUrl)) {
                if (1 == shareType) {
                    WZManager.getInstance().shareImage(0, null, null, null, null, imgUrl);
                } else if (2 == shareType) {
                    WZManager.getInstance().shareImage(1, null, null, null, null, imgUrl);
                } else if (3 == shareType) {
                    WZManager.getInstance().shareToQQ(3, null, null, null, null, imgUrl);
                } else if (4 == shareType) {
                    WZManager.getInstance().shareToQQ(4, null, null, null, null, imgUrl);
                }
            } else {
                if (1 == shareType) {
                    shareWithShortUrl(shareType, linkUrl, imgPath, title, desc);
                } else if (2 == shareType) {
                    shareWithShortUrl(shareType, linkUrl, imgPath, title, desc);
                } else if (3 == shareType) {
                    WZManager.getInstance().shareToQQ(3, linkUrl, imgPath, title, desc, null);
                } else if (4 == shareType) {
                    WZManager.getInstance().shareToQQ(4, linkUrl, imgPath, title, desc, null);
                } else if (8 == shareType) {
                    WZManager.getInstance().shareImage(8, linkUrl, imgPath, title, desc, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the spinner, asks for a short link, and shares with it when the response is a
     * GetShortUrlResponse, otherwise with the original link. Any error, including short links
     * being switched off, still shares the original link, so the short URL never blocks a share.
     */
    private void shareWithShortUrl(final int shareType, final String linkUrl, final String imgPath, final String title, final String desc){
        BaseActivity.getLastActivity().showProgress();
        WZManager.getInstance().getShortUrl(shareType, linkUrl, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseActivity.getLastActivity().dismissProgress();
                String url = linkUrl;
                if(response != null && response instanceof GetShortUrlResponse){
                    GetShortUrlResponse shortUrlResponse = (GetShortUrlResponse) response;
                    Logger.i("WZManager","js call share short url is："+shortUrlResponse.getUlrShort(),false);
                    url = shortUrlResponse.getUlrShort();
                }
                if(1 == shareType){
                    WZManager.getInstance().shareImage(0,url,imgPath,title,desc,null);
                }else if(2 == shareType){
                    WZManager.getInstance().shareImage(1,url,imgPath,title,desc,null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i("WZManager","js call share get short url fail:"+errorMsg,false);
                BaseActivity.getLastActivity().dismissProgress();
                if(1 == shareType){
                    WZManager.getInstance().shareImage(0,linkUrl,imgPath,title,desc,null);
                }else if(2 == shareType){
                    WZManager.getInstance().shareImage(1,linkUrl,imgPath,title,desc,null);
                }
            }
        });
    }

    /**
     * If the "WZ-IMEI" header already has a value it returns true without checking permission.
     * Otherwise a held phone-state permission gives true. A missing one starts a request and
     * returns false; a grant re-runs shareImageWithCheck, and a refusal shows a toast and the
     * guide dialog.
     */
    public boolean checkIMEIBeforeShare(final int shareType, final String linkUrl, final String imgPath, final String title, final String desc, final String imgUrl){
        String deviceId = HeaderManager.getInstance().getHeaderValue("WZ-IMEI");
        if(!StringUtil.isNull(deviceId)){
            return true;
        }
        boolean hasPermission = true;
        // 检测权限
        boolean flag = checkPermission(Manifest.permission.READ_PHONE_STATE);
        if(!flag){
            // 没有权限，申请后直接返回
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            PermissionUtil.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    shareImageWithCheck(shareType,linkUrl,imgPath,title,desc,imgUrl);
                }

                @Override
                public void onPermissionDenied(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }

                @Override
                public void onPermissionDeniedPermanently(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }
            });

            hasPermission = false;
        }
        Logger.i("WZManager","checkIMEIBeforeShare ret:"+hasPermission,false);
        return hasPermission;
    }

    /**
     * Reads the app id from resources into WxApiHelper.appId, which the login requests read, then
     * registers the app with WeChat. getWxApi calls this on first use.
     */
    public void initWxApi(){
        WxApiHelper.appId = WZApplication.getInstance().getApplicationContext().getResources().getString(R.string.WX_APPID);
        wxApi = WXAPIFactory.createWXAPI(WZApplication.getInstance().getApplicationContext(), WxApiHelper.appId, true);
        wxApi.registerApp(WxApiHelper.appId);
    }

    public IWXAPI getWxApi(){
        if(wxApi == null){
            initWxApi();
        }
        return wxApi;
    }

    /**
     * Only runs while the per-type flag still equals flagStateDefault. Any other flag, no live
     * activity, no network, an empty package list or a chosen entry without an appid ends in
     * onError(404). On success the listener gets one entry picked by getOneSpecialAppidInfo.
     */
    public void getSpecialAppidInfo(final String type,final String from,final ResultCallback<AppInfo> listener){
        String flag = AppConstants.flagStateDefault;
        if("1".equals(type)){
            flag = LoginTokenStore.getInstance().getValue(AppConstants.getSpecialAppidFriendsKey, AppConstants.flagStateDefault);
        }else if("2".equals(type)){
            flag = LoginTokenStore.getInstance().getValue(AppConstants.getSpecialAppidCircleKey, AppConstants.flagStateDefault);
        }
        if(!AppConstants.flagStateDefault.equals(flag)){
            Logger.i("WZManager","no need get special info....",false);
            if(listener != null) {
                listener.onError(404, "");
            }
            return ;
        }
        if(BaseActivity.isLastActivityFinish()){
            if(listener != null) {
                listener.onError(404, "");
            }
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity());
                if(!isNetworkConnected){
                    if (listener != null) {
                        listener.onError(404, "");
                    }
                    return;
                }

                WxSharePackageRequest sharePkgRequest = new WxSharePackageRequest(type, from, new ResultCallback<SharePackageRuleResponse>() {
                    @Override
                    public void onSuccess(SharePackageRuleResponse response) {
                        if(response == null || response.getData() == null || response.getData().getPackagelist() == null || response.getData().getPackagelist().isEmpty()){
                            if (listener != null) {
                                listener.onError(404, "");
                            }
                            return ;
                        }
                        AppInfo appInfo = getOneSpecialAppidInfo(response.getData());
                        if(appInfo != null){
                            if (listener != null) {
                                listener.onSuccess(appInfo);
                            }
                        }else{
                            if (listener != null) {
                                listener.onError(404, "");
                            }
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                });
                sharePkgRequest.execute();
            }
        });
    }

    /**
     * Type 1 sorts with SortnoComparator, shuffles within equal sort numbers and takes the first
     * entry, so the pick is random within the first group. Other types take the first entry after
     * a full shuffle. An entry without an appid gives null; no other entry is tried.
     */
    private synchronized AppInfo getOneSpecialAppidInfo(SharePackageRuleInfo ruleInfo){
        AppInfo appInfo = null;
        try{
            if(ruleInfo.getType() == 1){
                Collections.sort(ruleInfo.getPackagelist(),new SortnoComparator());
                // 同序号内洗牌
                List<AppInfo> list = shuffleSameSortAppids(ruleInfo.getPackagelist());
                appInfo = list.get(0);
            }else{
                Collections.shuffle(ruleInfo.getPackagelist());
                appInfo = ruleInfo.getPackagelist().get(0);
            }
            Logger.i("WZManager","getOneSpecialAppidInfo info:"+appInfo,false);
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.w("WZManager","getOneSpecialAppidInfo exception....",false);
        }
        if(appInfo != null && !StringUtil.isNull(appInfo.getAppid())){
            return appInfo;
        }
        return null;
    }

    /**
     * Groups entries by sort number in order of first appearance (LinkedHashMap), shuffles each
     * group with more than one entry and joins the groups. For sort numbers [1,1,2,3,3] with
     * entries A to E, a possible result is [B,A,C,E,D]. Groups keep their input order, so the
     * input must already be sorted.
     */
    private List<AppInfo> shuffleSameSortAppids(List<AppInfo> list){
        try {
            if(list == null || list.isEmpty()){
                return list;
            }
            if(list.size() <= 1){
                return list;
            }
            Logger.i("WZManager","before upset info list:"+list,false);
            Map<String,List<AppInfo>> sameSortInfoMap = new LinkedHashMap<>();
            for(AppInfo info : list){
                List<AppInfo> infoList = sameSortInfoMap.get(""+info.getSortno());
                if(infoList == null){
                    infoList = new ArrayList<>();
                    infoList.add(info);
                    sameSortInfoMap.put(""+info.getSortno(),infoList);
                }else{
                    infoList.add(info);
                }
            }
            Logger.i("WZManager","sameSortInfoMap："+sameSortInfoMap.toString(),false);
            List<AppInfo> shuffledList = new ArrayList<>();
            // When every sort number differs, there is nothing to shuffle, so shuffledList stays
            // empty and the input list is returned as is.
            if(list.size() != sameSortInfoMap.size()){
                Set<String> setSortNos = sameSortInfoMap.keySet();
                for(String sortno : setSortNos){
                    List<AppInfo> sameSortList = sameSortInfoMap.get(sortno);
                    if(sameSortList.size() > 1){
                        Collections.shuffle(sameSortList);
                    }
                    shuffledList.addAll(sameSortList);
                }
            }
            Logger.i("WZManager","after upset info list:"+shuffledList,false);
            // The new list replaces the input only when sizes match; otherwise the original order
            // is kept.
            if(list.size() == shuffledList.size()){
                list = shuffledList;
            }
            return list;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Turned off when closeClearCacheKey holds flagStateDefault, and skipped while an earlier run
     * is busy. Up to 100 files are collected from each of the share and share-income directories
     * on the calling thread, then deleted on a ThreadUtil thread without checking their age. The
     * idle flag is set again only after that loop.
     */
    public void clearCacheFiles(){

        String configFlag = LoginTokenStore.getInstance().getValue(AppConstants.closeClearCacheKey, null);
        if(AppConstants.flagStateDefault.equals(configFlag)){
            Logger.i("WZManager","clearCacheFiles config close this function...return",false);
            return ;
        }

        if(!cacheClearIdle){
            Logger.i("WZManager","clearCacheFiles last clear unfinish....return",false);
            return ;
        }

        cacheClearIdle = false;

        final List<File> allNeedDelFiles = new ArrayList<>();

        String sharePath = getLocalFileDir()+AppConstants.sharePath;
        int maxFileCount = 100;
        List<File> sharePathFiles = getAllFilesWithPath(sharePath,maxFileCount);

        String incomePath = getLocalFileDir()+AppConstants.shareIncomePath;
        List<File> incomePathFiles = getAllFilesWithPath(incomePath,maxFileCount);

        if(sharePathFiles != null && !sharePathFiles.isEmpty()){
            allNeedDelFiles.addAll(sharePathFiles);
        }
        if(incomePathFiles != null && !incomePathFiles.isEmpty()){
            allNeedDelFiles.addAll(incomePathFiles);
        }
        Logger.i("WZManager","clearCacheFiles need clear size："+allNeedDelFiles.size(),false);
        if(allNeedDelFiles.isEmpty()){
            cacheClearIdle = true;
            return ;
        }
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                for(File file : allNeedDelFiles){
                    if(file.exists()){
                        try{
                            boolean flag = file.delete();
                            Logger.i("WZManager","clearCacheFiles del cache file："+file.getAbsolutePath()+""+flag,false);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
                cacheClearIdle = true;
            }
        });
    }

    /**
     * 取得目录下的所有文件(递归,不含目录)
     * @param filePath
     * @return
     */
    private List<File> getAllFilesWithPath(String filePath,int maxSize) {
        // Collects plain files recursively; directories themselves are never added. A negative
        // maxSize means no limit. A subdirectory gets only the budget still left: with a limit of
        // 100 and 60 files found, the next subdirectory may add at most 40. The order follows
        // listFiles, which has no fixed order.
        List<File> list = new ArrayList<>();
        if(StringUtil.isNull(filePath)){
            return list;
        }
        File path = new File(filePath);
        if (!path.exists() || !path.isDirectory()) {
            return list;
        }
        final File[] files = path.listFiles();
        if (files == null || files.length <= 0) {
            return list;
        }
        for (int i = 0;i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                int curMaxSize = -1;
                if(maxSize >= 0){
                    int leftSize = maxSize - list.size();
                    if(leftSize <= 0){
                        break;
                    }
                    curMaxSize = leftSize;
                }
                List<File> list1 = getAllFilesWithPath(file.getAbsolutePath(),curMaxSize);
                if(list1 != null && !list1.isEmpty()){
                    list.addAll(list1);
                }
            } else {//如果是文件,添加
                list.add(file);
                if(maxSize >= 0 && list.size() >= maxSize){
                    Logger.i("WZManager","getAllFileWithPath size over max："+maxSize,false);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Starts a background thumbnail download and records its start time with status "0", then "1"
     * on success or "2" on failure. The file goes to the share directory under the last URL
     * segment with no timestamp prefix, the same path shareImage reuses.
     */
    public void preDownloadThumb(final String imgUrl) {
        if(StringUtil.isNull(imgUrl)){
            return ;
        }

        String flag = checkPreImgStatus(imgUrl);
        if("1".equals(flag) || "0".equals(flag)){
            // 已经在预下载
            return;
        }

        preImgTime.put(imgUrl,System.currentTimeMillis());
        preImgStatus.put(imgUrl,"0");

        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
        Logger.i("WZManager","preDownloadThumb imgUrl:"+imgUrl+" ,imgLocalPath:"+fileLocalPath,false);
        new DownloadRequest(imgUrl, fileLocalPath, new StatusListener() {
            @Override
            public void onInfo(String url, String filePath) {
                preImgStatus.put(url, "1");
            }

            @Override
            public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                preImgStatus.put(url, "2");
            }

            @Override
            public void onSizeChanged(long current, long total) {

            }

        }).start();
    }


    public String checkPreImgStatus(final String imgUrl) {
        if(StringUtil.isNull(imgUrl)){
            return null;
        }
        try {
            // Tracking is bounded by size: once 100 URLs are tracked, both maps are cleared and
            // null is returned. That call and everything tracked before it count as not
            // prefetched.
            if (preImgStatus.size() >= 100) {
                preImgStatus.clear();
                preImgTime.clear();
                Logger.i("WZManager", "checkPreImgStatus cache had over 100,clear.... return null", false);
                return null;
            }

            final String cacheFlag = preImgStatus.get(imgUrl);
            if(StringUtil.isNull(cacheFlag)){
                Logger.i("WZManager","checkPreImgStatus no cache.... return null",false);
                return null;
            }
            long preImgTimeMills = preImgTime.get(imgUrl);
            String shareImgLocalFileDir = getLocalFileDir() + AppConstants.sharePath;
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            String preImgLocalPath = shareImgLocalFileDir + fileName;
            String ret = "";
            if("0".equals(cacheFlag) && System.currentTimeMillis()-preImgTimeMills < 3000){
                ret = "";
            }else if("1".equals(cacheFlag) && FileOperateUtil.isFileExist(preImgLocalPath)){
                ret = "";
            }else{
                ret = "";
            }
            Logger.i("WZManager", "checkPreImgStatus imgUrl："+imgUrl+""+ret, false);
            return ret;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Dismisses the spinner, then shows the tip dialog for a share-helper APK. The file name
     * "<millis>_wzshareplugin.apk" makes each download a new file, and its marker text is what
     * showUpgradeTipDialog checks to route the confirm click to checkTypeToDownSharePlugin. A
     * blank URL, or any exception, only shows a toast.
     */
    public void downloadSharePlugin(final String msg,final String upgradeUrl, String downOption, View.OnClickListener cancelListener) {
        try {
            BaseActivity.getLastActivity().dismissProgress();
            if (StringUtil.isNull(upgradeUrl)) {
                BaseActivity.getLastActivity().showToastTip("无法下载安装分享助手！");
            } else {
                String url = upgradeUrl;
                String fileName = System.currentTimeMillis() + "_wzshareplugin.apk";
                String fileLocalPath = WZApplication.getInstance().getExternalFilesDir(null).getPath() + File.separator + fileName;
                Logger.i("WZManager", "downloadSharePluginUrl:" + url,false);
                Logger.i("WZManager", "pluginFileSavePath:" + fileLocalPath,false);

                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setUpgradeUrl(url);
                upgradeInfo.setLocalFilePath(fileLocalPath);
                upgradeInfo.setDownoption(downOption);
                upgradeInfo.setUpgradeDesc(msg);

                showUpgradeTipDialog(true, upgradeInfo, cancelListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            BaseActivity.getLastActivity().showToastTip("无法下载安装分享助手！");
        }
    }

    public synchronized String getCurSharePluginPkg(String content){
        String pkg = content;
        if(StringUtil.isNull(content)){
            pkg = "";
            Logger.i("WZManager", "getCurSharePluginPkg config is null....get from default...",false);
        }
        Logger.i("WZManager", "getCurSharePluginPkg pkg:" + pkg,false);
        return pkg;
    }

    /**
     * Rule type 1 keeps the stored order. Any other value shuffles the stored list in place on
     * every call, and the live list is returned.
     */
    public synchronized List<XcxShareInfo> getXcxShareList(){

        String ruleTypeStr = LoginTokenStore.getInstance().getValue("xcxShareRuleType", "1");
        int ruleType = 1;
        try{
            ruleType = Integer.valueOf(ruleTypeStr);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(!xcxShareList.isEmpty() && ruleType != 1){
            Collections.shuffle(xcxShareList);
        }
        Logger.i("WZManager", "getXCXShareList ruleType:"+ruleType+" ,xcxShareInfoList:"+xcxShareList.toString(),false);
        return xcxShareList;
    }

    /**
     * With one entry, rule type 2 or no stored "lastUsedXcxId", the first entry is used. Otherwise
     * it takes the entry after the one whose wxcode matches that id, wrapping around. With 3
     * entries, a match at index 1 gives index 2, a match at 2 gives 0, and no match gives 0. This
     * method only reads that id. An empty list, an exception or a result without wxcode falls back
     * to getDefaultXcxInfo.
     */
    public XcxShareInfo getCurXcxShareInfo(){
        XcxShareInfo xcxShareInfo = null;
        try {
            List<XcxShareInfo> xcxShareInfoList = WZManager.getInstance().getXcxShareList();
            if (xcxShareInfoList != null && !xcxShareInfoList.isEmpty()) {
                int size = xcxShareInfoList.size();
                String ruleTypeStr = LoginTokenStore.getInstance().getValue("xcxShareRuleType", "1");
                int ruleType = 1;
                try{
                    ruleType = Integer.valueOf(ruleTypeStr);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                String lastXCXId = LoginTokenStore.getInstance().getValue("lastUsedXcxId", null);
                Logger.i("WZManager", "getCurXCXShareInfo xcxSize:" + size + " ,ruleType:" + ruleType + " ,lastUsedXCXId:" + lastXCXId,false);
                if (size == 1 || ruleType == 2 || StringUtil.isNull(lastXCXId)) {
                    xcxShareInfo = xcxShareInfoList.get(0);
                    Logger.i("WZManager", "getCurXCXShareInfo with list index 0 ....",false);
                } else {
                    Logger.i("WZManager", "getCurXCXShareInfo with new xcxId ....",false);
                    int index = -1;
                    for(int i=0;i<size;i++){
                        XcxShareInfo temp = xcxShareInfoList.get(i);
                        if(StringUtil.isNull(lastXCXId) || StringUtil.isNull(temp.getWxcode())){
                            continue;
                        }
                        if(lastXCXId.equals(temp.getWxcode())){
                            index = i;
                            break;
                        }
                    }
                    Logger.i("WZManager", "getCurXCXShareInfo lastXCXId index is:" + index,false);
                    if(index == -1 || index == size-1){
                        xcxShareInfo = xcxShareInfoList.get(0);
                    }else{
                        xcxShareInfo = xcxShareInfoList.get(index+1);
                    }
                }
                // Under rule type 2, the chosen entry's helper list is shuffled in place, so the
                // stored object keeps the new order.
                if(xcxShareInfo != null && (xcxShareInfo.getCjList() != null && !xcxShareInfo.getCjList().isEmpty()) && ruleType == 2){
                    Collections.shuffle(xcxShareInfo.getCjList());
                }
                // A mini-program type of -1 is replaced by the configured type through
                // getMiniProgramType(null).
                if(xcxShareInfo != null && -1 == xcxShareInfo.getMiniProgramType()){
                    xcxShareInfo.setMiniProgramType(getMiniProgramType(null));
                }
            }else{
               xcxShareInfo = getDefaultXcxInfo();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Logger.i("WZManager", "getCurXCXShareInfo exception....",false);
        }
        if(xcxShareInfo == null || StringUtil.isNull(xcxShareInfo.getWxcode())){
            xcxShareInfo = getDefaultXcxInfo();
        }
        Logger.i("WZManager", "getCurXCXShareInfo retInfo:" + xcxShareInfo.toString(),false);
        return xcxShareInfo;
    }


    /**
     * Built from stored config and cached. It is rebuilt on every call while the stored
     * mini-program id is blank, so config that arrives later takes effect, but it stays unchanged
     * once a wxcode is set.
     */
    private XcxShareInfo getDefaultXcxInfo(){
        if(defaultXcxInfo == null || StringUtil.isNull(defaultXcxInfo.getWxcode())) {
            defaultXcxInfo = new XcxShareInfo();
            CjInfo info = new CjInfo();
            info.setCjurl(LoginTokenStore.getInstance().getValue("configSharePluginUrl", null));
            info.setCjversion(LoginTokenStore.getInstance().getValue("configSharePluginVersion", null));
            info.setCjpackage(LoginTokenStore.getInstance().getValue("", null));
            info.setDownoption(LoginTokenStore.getInstance().getValue("XCX_APP_DOWN_OPTION", null));
            info.setNoinstall(LoginTokenStore.getInstance().getValue("XCX_NO_INSTALL_INFO", null));
            info.setLowinstall(LoginTokenStore.getInstance().getValue("XCX_LOW_INSTALL_INFO", null));

            List<CjInfo> cjInfoList = new ArrayList<>();
            cjInfoList.add(info);
            defaultXcxInfo.setCjList(cjInfoList);

            defaultXcxInfo.setWxcode(LoginTokenStore.getInstance().getValue("configMiniProgramId", null));
            String type = LoginTokenStore.getInstance().getValue("configMiniProgramType", null);
            defaultXcxInfo.setMiniProgramType(getMiniProgramType(type));
        }
        return defaultXcxInfo;
    }

    /**
     * Uses the argument when it is non-blank, otherwise "configMiniProgramType". Blank or
     * non-numeric values give 0; for example "2" gives 2 and "abc" gives 0.
     */
    public int getMiniProgramType(String type){
        if(StringUtil.isNull(type)){
            type = LoginTokenStore.getInstance().getValue("configMiniProgramType",null);
        }
        int miniType = 0;
        if(StringUtil.isNull(type)){
            Logger.i("WZManager", "getMiniProgramType is null....return default 0",false);
        }else{
            try {
                miniType = Integer.valueOf(type);
            }catch (Exception ex){
                ex.printStackTrace();
                Logger.i("WZManager", "getMiniProgramType exception....return default 0",false);
            }
        }
        return miniType;
    }

    /**
     * When both calendar permissions are already held, the callback gets true at once on the
     * calling thread. Otherwise both are requested. A refusal gives false first and then shows the
     * toast and the guide dialog, whose confirm button only closes for this permission.
     */
    public void ensureCalendarPermission(final BooleanCallback callback) {
        if(checkPermission(Manifest.permission.WRITE_CALENDAR) && checkPermission(Manifest.permission.READ_CALENDAR)){
            if(callback != null){
                callback.onResult(true);
            }
            return ;
        }

        String[] permissions = {Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR};
        PermissionUtil.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                if(callback != null){
                    callback.onResult(true);
                }
            }

            @Override
            public void onPermissionDenied(List<String> permissions) {
                if(callback != null){
                    callback.onResult(false);
                }
                BaseActivity.getLastActivity().showToastTip("您需要开启 日历 权限才能正常操作！");
                showPermissionDialog(Manifest.permission.WRITE_CALENDAR,"您需要为应用开启\"日历\"权限才能正常操作！","1");
            }

            @Override
            public void onPermissionDeniedPermanently(List<String> permissions) {
                if(callback != null){
                    callback.onResult(false);
                }
                BaseActivity.getLastActivity().showToastTip("您需要开启 日历 权限才能正常操作！");
                showPermissionDialog(Manifest.permission.WRITE_CALENDAR,"您需要为应用开启\"日历\"权限才能正常操作！","1");
            }
        });
    }

    /**
     * Blank content fails at once with false. After permission, it shows the spinner and does the
     * calendar work on a ThreadUtil thread, because it queries the calendar provider.
     */
    public void addCalendarEvent(final String requestId, final String content, final CalendarResultCallback callback){
        if(StringUtil.isNull(content)){
            Logger.i("WZManager","addCalendarEvent failed,params is null...",false);
            if(callback != null){
                callback.onEventResult(requestId,false);
            }
            return ;
        }
        try {
            ensureCalendarPermission(new BooleanCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if(isOk){
                        BaseActivity.getLastActivity().showProgress();
                        ThreadUtil.execute(new IRunnableExecuteWork() {
                            @Override
                            public void run() {
                                addCalendarEventAfterCheck(requestId,content,callback);
                            }
                        });
                    }else{
                        if(callback != null){
                            callback.onEventResult(requestId,false);
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Parses the JSON into a CalendarEventInfo. A positive event id updates that event; otherwise
     * a new one is inserted. Success means the returned id is positive, and any exception counts
     * as -1. The callback runs on the worker thread, not the UI thread.
     */
    private void addCalendarEventAfterCheck(final String requestId,final String content,final CalendarResultCallback callback){
        Logger.i("WZManager",""+content,false);
        long eventId = -1;
        try{
            CalendarEventInfo eventInfo = FastJsonUtil.fromJson(content,CalendarEventInfo.class);
            if(eventInfo == null){
                if(callback != null){
                    callback.onEventResult(requestId,false);
                }
                BaseActivity.getLastActivity().dismissProgress();
                return ;
            }
            if(eventInfo.getEventId() > 0){
                eventId = CalendarReminderManager.getInstance().updateCalendarEvent(BaseActivity.getLastActivity(),eventInfo.getEventId(),eventInfo);
            }else{
                eventId = CalendarReminderManager.getInstance().addCalendarEvent(BaseActivity.getLastActivity(),eventInfo);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            eventId = -1;
        }
        if(callback != null){
            callback.onEventResult(requestId,eventId > 0);
        }
        BaseActivity.getLastActivity().dismissProgress();
    }

    /**
     * Needs both a title and a description to find the event; if either is blank it fails at once
     * without asking for permission.
     */
    public void delCalendarEventWithTitle(final String requestId,final String title,final String data,final CalendarResultCallback callback){
        if(StringUtil.isNull(title) || StringUtil.isNull(data)){
            Logger.i("WZManager","delCalendarEventWithTitle failed,params is null...",false);
            if(callback != null){
                callback.onReminderResult(requestId,false);
            }
            return ;
        }
        try {
            ensureCalendarPermission(new BooleanCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if(isOk){
                        BaseActivity.getLastActivity().showProgress();
                        ThreadUtil.execute(new IRunnableExecuteWork() {
                            @Override
                            public void run() {
                                delCalendarEventAfterCheck(requestId,title,data,callback);
                            }
                        });
                    }else{
                        if(callback != null){
                            callback.onReminderResult(requestId,false);
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the event by title and description. No match counts as success, since there is
     * nothing to delete. A match succeeds only if the delete returns at least 0 and the event id
     * is positive. An exception marks the event as existing with id -1, so the result is false.
     */
    private void delCalendarEventAfterCheck(final String requestId,final String title,final String data,final CalendarResultCallback callback){
        Logger.i("WZManager", "delCalendarEventAfterCheck title:" + title + ", desc:" + data,false);
        long eventId = -1;
        boolean eventExists = false;
        try{
            CalendarEvent eventInfo = CalendarReminderManager.getInstance().queryEventByTitleAndDesc(BaseActivity.getLastActivity(),title,data);
            if(eventInfo != null){
                eventExists = true;
                int ret = CalendarReminderManager.getInstance().deleteCalendarEvent(BaseActivity.getLastActivity(),eventInfo.getEventId());
                if(ret >= 0){
                    eventId = eventInfo.getEventId();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            eventExists = true;
        }
        if(callback != null){
            if(eventExists) {
                callback.onReminderResult(requestId, eventId > 0 ? true : false);
            }else{
                callback.onReminderResult(requestId, true);
            }
        }
        BaseActivity.getLastActivity().dismissProgress();
    }

    public String getPendingInstallPath(){
        return pendingInstallPath;
    }

    /**
     * 获取手机号前检测设备信息权限
     * @return 已有权限返回true
     */
    public boolean checkPhoneStatePermission(final String tag,final TextListener listener) {
        // Same pattern as checkIMEIBeforeShare. A grant calls getPhoneNumber again. A refusal
        // first reports a null number to the listener, then shows the toast and the guide dialog.
        boolean hasPermission = true;
        // 检测权限
        boolean flag = checkPermission(Manifest.permission.READ_PHONE_STATE);
        if (!flag) {
            // 没有权限，申请后直接返回
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            PermissionUtil.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    getPhoneNumber(tag, listener);
                }

                @Override
                public void onPermissionDenied(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    if(listener != null){
                        listener.onTextResult(tag,null);
                    }
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }

                @Override
                public void onPermissionDeniedPermanently(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 设备信息 权限才能正常分享获取收益！");
                    if(listener != null){
                        listener.onTextResult(tag,null);
                    }
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"设备信息\"权限才能正常分享获取收益！","1");
                }
            });

            hasPermission = false;
        }

        Logger.i("WZManager","checkIMEIBeforeGetPhoneNumber ret:"+hasPermission,false);
        return hasPermission;
    }

    /**
     * Returns early when permission had to be requested; the grant callback calls this method
     * again. getLine1Number often returns null or an empty string, depending on the SIM and
     * carrier. The listener gets whatever came back, or null after an exception.
     */
    public void getPhoneNumber(String tag, TextListener listener){
        if(!checkPhoneStatePermission(tag,listener)){
            Logger.i("WZManager", "getPhoneNubmber phone permission failed....",false);
            return ;
        }
        String phoneNumber = null;
        try {
            Context context = WZApplication.getInstance().getApplicationContext();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                phoneNumber = telephonyManager.getLine1Number();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(listener != null){
            listener.onTextResult(tag,phoneNumber);
        }
    }

    /**
     * 分享之前要获取参数，先注册登录
     * @param listener
     */
    public void loginForShare(LoadListener listener) {
        // Unlike login, this always opens WeChat authorization and never replays a stored code.
        // The "yes" flag makes wxLoginListener send the result to shareLoginCallback together with
        // the stored token.
        shareLoginCallback = listener;
        shareLoginFlag = "yes";
        WxApiHelper.startLogin(BaseActivity.getLastActivity());
    }

    /**
     * Fetches share-helper info for a package on the UI thread. A response with download URL,
     * option and install message opens the download dialog, and onSuccess is reported at once,
     * before the user chooses. If the server marks the helper as not forced ("0"), cancelling
     * later also reports onError, so one listener can receive both calls.
     */
    public void loadCjInfo(final String packageName,final ResultCallback listener){
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                boolean isNetworkConnected = NetworkUtil.isNetworkConnected(BaseActivity.getLastActivity());
                if(!isNetworkConnected){
                    if (listener != null) {
                        listener.onError(404, "");
                    }
                    return;
                }

                CjInfoRequest cjInfoRequest = new CjInfoRequest(packageName, new ResultCallback<CjInfoResponse>() {
                    @Override
                    public void onSuccess(CjInfoResponse response) {
                        boolean flag = true;
                        if(response == null || response.getData() == null || StringUtil.isNull(response.getData().getCjurl()) || StringUtil.isNull(response.getData().getDownoption()) || StringUtil.isNull(response.getData().getLowinstall())){
                            flag = false;
                        }else{
                            final CjInfo data = response.getData();
                            downloadSharePlugin(data.getLowinstall(),data.getCjurl(), data.getDownoption(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if("0".equals(data.getForceupgrade())) {
                                        if(listener != null){
                                            listener.onError(404,"已取消升级分享助手");
                                        }
                                    }
                                }
                            });
                        }
                        if(listener != null){
                            if(flag){
                                listener.onSuccess(response);
                            }else if(listener != null){
                                listener.onError(404,"");
                            }
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                });
                cjInfoRequest.fetchCjInfo();
            }
        });
    }

    /**
     * 打开弹窗详情页，目前只记录日志
     */
    public void openPopDetailActivity(String noInstallInfo,final String url, final String isShowTitleBack, final String isShowUploadBtn, final String closeUrls) {
        if(BaseActivity.isLastActivityFinish()){
            return;
        }
        BaseActivity.getLastActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Logger.i("WZManager", "openPopDetailActivity hrefUrl:"+url+" ,showTitleBack:"+isShowTitleBack+" ,showUploadBtn:"+isShowUploadBtn, false);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads into the share directory under the last URL segment. With showProgress, the first
     * positive size builds the progress dialog. The local isShow flag stops repeated creation,
     * since progressDialog is only set once the posted UI code runs. isFinish stops late size
     * events after the end. Success closes the dialog and installs; failure closes it and shows
     * the message.
     */
    public void downloadAndInstallApk(String title,String url,final boolean showProgress){
        if(StringUtil.isNull(url)){
            if(!BaseActivity.isLastActivityFinish()){
                BaseActivity.getLastActivity().showToastTip("下载失败：下载地址为空");
            }
            return ;
        }
        try {

            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String fileLocalPath = getLocalFileDir() + AppConstants.sharePath + fileName;
            new DownloadRequest(url, fileLocalPath, new StatusListener() {
                boolean isShow = false;
                boolean isFinish = false;
                @Override
                public void onInfo(String url, String filePath) {
                    isFinish = true;
                    if(showProgress) {
                        updateProgressDialog(false);
                    }
                    installApk(filePath);
                }

                @Override
                public void onStatusChanged(int errorCode, String errorMsg, String url, String filePath) {
                    isFinish = true;
                    if(showProgress) {
                        updateProgressDialog(false);
                    }
                    if(BaseActivity.isLastActivityFinish()) {
                        return ;
                    }
                    BaseActivity.getLastActivity().showToastTip(""+errorMsg);
                }

                @Override
                public void onSizeChanged(long current, long total) {
                    if (showProgress && total > 0 && !isFinish) {
                        if (progressDialog == null && !isShow) {
                            // tipText is static and is overwritten before the dialog is built, so
                            // later progress dialogs, including upgrade ones, keep this value.
                            UpgradeDownloadDialog.tipText = "";
                            updateProgressDialog(true);
                            isShow = true;
                        }
                        int progress = (int) ((current * 1.0 / total) * 100);
                        updateDownloadProgress(current, total, progress);
                    }
                }
            }).start();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Picks the divisor by the thresholds 1024, 1,048,576 and 1,073,741,824 and formats with
     * "#.00". 1536 becomes "1.50", 500 becomes "500.00", and 0 becomes ".00", because "#" prints
     * no zero integer digit. The second array element holds the unit text of the chosen band.
     */
    public String[] formatFileSize(long fileSizeLong) {
        String fileSizeString = "";
        String unit = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSizeLong < 1024) {
            fileSizeString = df.format((double) fileSizeLong);
            unit = "";
        } else if (fileSizeLong < 1048576) {
            fileSizeString = df.format((double) fileSizeLong / 1024);
            unit = "";
        } else if (fileSizeLong < 1073741824) {
            fileSizeString = df.format((double) fileSizeLong / 1048576);
            unit = "";
        } else {
            fileSizeString = df.format((double) fileSizeLong / 1073741824);
            unit = "";
        }
        String[] retArr = new String[2];
        retArr[0] = fileSizeString;
        retArr[1] = unit;
        return retArr;
    }

    /**
     * Takes comma-separated package names, skipping blanks, and returns a JSON array of name and
     * version for each installed one. It returns null, not an empty array, when none is installed,
     * the input is blank or serialization fails.
     */
    public String checkAppExistForH5(String pkgNames){
        if(StringUtil.isNull(pkgNames)){
            return null;
        }
        try {
            List<LocalAppInfo> appInfos = new ArrayList<>();
            String[] pkgNameArr = pkgNames.split(",");
            for (String p : pkgNameArr) {
                if(StringUtil.isNull(p)){
                    continue;
                }
                LocalAppInfo appInfo = getLocalAppInfo(p);
                if (appInfo != null) {
                    appInfos.add(appInfo);
                }
            }
            if (!appInfos.isEmpty()) {
                Logger.i("WZManager", "checkAppExistForH5 localAppInfos:" + appInfos,false);
                String jsonContent = FastJsonUtil.toJson(appInfos);
                Logger.i("WZManager", "checkAppExistForH5 jsonContent:" + jsonContent,false);
                return jsonContent;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns name and version when the package is installed. A missing package throws
     * NameNotFoundException and gives null. From Android 11, packages not declared visible to this
     * app also look missing.
     */
    private LocalAppInfo getLocalAppInfo(String packageName){
        if(StringUtil.isNull(packageName)){
            return null;
        }
        LocalAppInfo appInfo = null;
        try {
            Context context = WZApplication.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
            if (info != null && info.packageName.equals(packageName)) {
                appInfo = new LocalAppInfo();
                appInfo.setPkg(info.packageName);
                appInfo.setVersion(info.versionName);
            }
        } catch (Exception ex) {
            Logger.i("WZManager", "getLocalAppInfo app:" + packageName + "  check exception....",false);
        }
        return appInfo;
    }

    /**
     * h5 相册动作
     * true 检测权限通过
     * @return
     */
    public boolean checkStorageBeforeOpenAlbum() {
        // Either storage permission is enough. Without both, it requests both and returns false,
        // and a grant calls openAlbum, which checks again before opening the picker. A refusal
        // shows the guide dialog with READ_PHONE_STATE, so its confirm button opens this app's
        // settings page.
        boolean isAllow = true;
        // 检测存储权限
        boolean flag = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!flag){
            flag = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!flag) {
            // 没有权限，申请
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtil.getInstance().requestPermissions(BaseActivity.getLastActivity(), permissions, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permissions) {
                    openAlbum();
                }

                @Override
                public void onPermissionDenied(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 存储 权限才能正常获取相册图片！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"存储\"权限才能正常获取相册图片！","1");
                }

                @Override
                public void onPermissionDeniedPermanently(List<String> permissions) {
                    BaseActivity.getLastActivity().showToastTip("您需要开启 存储 权限才能正常获取相册图片！");
                    showPermissionDialog(Manifest.permission.READ_PHONE_STATE,"您需要为应用开启\"存储\"权限才能正常获取相册图片！","1");
                }
            });

            isAllow = false;
        }
        Logger.i("WZManager", "checkStorageBeforeOpenAlbum ret:" + isAllow,false);
        return isAllow;
    }

    public void openAlbum() {
        try {
            boolean flag = checkStorageBeforeOpenAlbum();
            if (!flag) {
                return;
            }
            if (BaseActivity.isLastActivityFinish()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            BaseActivity.getLastActivity().startActivityForResult(intent, 100133);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each target side is a third of the screen but at least 500 px: a 1080×2340 screen gives
     * 360→500 by 780. The image is decoded at that size, turned into thumbnail bytes and encoded
     * to text. It returns null for a blank path, a missing file (after a toast) or a failed
     * decode.
     */
    public String getPicStreamContent(String photoLocalPath){
        Logger.i("WZManager","getPicStreamContent photoLocalPath:"+photoLocalPath,false);
        if(StringUtil.isNull(photoLocalPath)){
            return null;
        }
        if(!FileOperateUtil.isFileExist(photoLocalPath)){
            Logger.i("WZManager","getPicStreamContent file not exist....",false);
            BaseActivity.getLastActivity().showToastTip("选择的图片不存在!");
            return null;
        }

        int width = BaseActivity.widthPixels/3;
        if(width < 500){
            width = 500;
        }
        int height = BaseActivity.heightPixels/3;
        if(height < 500){
            height = 500;
        }
        Bitmap imageBitmap = BitmapCache.getInstance().getBitmapByPath(photoLocalPath, width, height,false);
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            byte[] imgBytes = ShareUtils.bitmapToThumbBytes(imageBitmap,true);
            if(imgBytes != null){
                String retContent = ImageEncodeUtil.encode(imgBytes);
                Logger.i("WZManager","getPicStreamContent retContent.length:"+((retContent == null) ? 0 : retContent.length()),false);
                return retContent;
            }

        }
        return null;
    }

    /**
     * Form-encodes the whole URL with UTF-8, so "a b/c" becomes "a+b%2Fc". A blank input or an
     * encoding failure returns the input unchanged.
     */
    public String getTcodeUrlEncode(String url){
        if(StringUtil.isNull(url)){
            return url;
        }
        String retUrl = url;
        try{
            retUrl = URLEncoder.encode(url,"utf-8");
        }catch (Exception ex){
            ex.printStackTrace();
            retUrl = url;
        }
        Logger.i("WZManager", "getTcodeUrlEncode before:" + url + " ,after:" + retUrl,false);
        return retUrl;
    }

    /**
     * Both the mini-program id and the path are required. The path is URL-decoded first, so "+"
     * becomes a space. It returns the WeChat SDK's sendReq result, or false if building or sending
     * throws.
     */
    public boolean openWxMiniProgram(String originId,String path,int miniProType){
        Logger.i("WZManager", "openWxMiniPg originId:" + originId + " ,path:" + path + " ,miniType:" + miniProType,false);
        if(StringUtil.isNull(originId) || StringUtil.isNull(path)){
            return false;
        }
        try{
            path = URLDecoder.decode(path,"utf-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Logger.i("WZManager", "openWxMiniPg decodePath:" + path,false);
        try{
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originId;
            req.path = path;
            req.miniprogramType = miniProType;
            return WZManager.getInstance().getWxApi().sendReq(req);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public void checkH5VersionThenClearCache(String h5Version,boolean isForce){
        Logger.i("WZManager","checkH5VersionThenClearCache--->h5Version:"+h5Version+" ,forceClear:"+isForce, false);
        // 强制清理缓存
        if(isForce){
            // A forced clear wipes web data but does not record a version, so a later normal check
            // still compares against the old stored one.
            h5CacheCleared = true;
            clearWebCache();
            return ;
        }
        // 不是强制清理，判断清理
        if(StringUtil.isNull(h5Version)){
            return ;
        }
        String lastVersion = LoginTokenStore.getInstance().getValue("H5_LAST_VERSION", null);
        Logger.i("WZManager","checkH5VersionThenClearCache--->lastVersion:"+lastVersion);
        // The first version ever seen is only stored; nothing is cleared. After that, data is
        // cleared and the version stored only when the new one is higher. For example, stored
        // "1.0.3" and incoming "1.0.4" clears; incoming "1.0.2" changes nothing.
        if(StringUtil.isNull(lastVersion)){
            LoginTokenStore.getInstance().saveValue("H5_LAST_VERSION",h5Version);
            return ;
        }
        int ret = compareVersion(lastVersion,h5Version);
        Logger.i("WZManager","checkH5VersionThenClearCache--->compare result:"+ret);
        if(ret >= 1){
            h5CacheCleared = true;
            clearWebCache();
            LoginTokenStore.getInstance().saveValue("H5_LAST_VERSION",h5Version);
        }
    }

    public boolean isH5CacheCleared() {
        return h5CacheCleared;
    }

    /**
     * Clears cookies, saved credentials, form data, page icons and location grants of the Tencent
     * WebView. This also removes the WZ-OAID and WZ-DID cookies set by initOaidSdk and
     * initShuzilmSdk, and nothing here sets them again.
     */
    private void clearWebCache(){
        try {
            CookieManager.getInstance().removeAllCookies(null);
            WebViewDatabase.getInstance(WZApplication.getInstance().getApplicationContext()).clearUsernamePassword();
            WebViewDatabase.getInstance(WZApplication.getInstance().getApplicationContext()).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(WZApplication.getInstance().getApplicationContext()).clearFormData();
            WebIconDatabase.getInstance().removeAllIcons();
            GeolocationPermissions.getInstance().clearAll();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * OAID 加载
     *
     * 加载成功会将尝试重新设置cookie
     */
    public void initOaidSdk() {
        try {
            Context context = WZApplication.getInstance().getApplicationContext();
            // The SDK answers asynchronously. A non-blank OAID goes into the "WZ-OAID" request
            // header and a cookie. The cookie is tied to the domain active at that moment, so a
            // later switchDomain does not move it.
            MdidSdkHelper.InitSdk(context,true,new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if(supplier == null){
                        Logger.i("WZManager","getMsaOAID--->idSupplier is null,return");
                        return ;
                    }
                    String oaid = supplier.getOAID();
                    Logger.i("WZManager","getMsaOAID--->oaid--->"+oaid);
                    if(StringUtil.isNotNull(oaid)){
                        HeaderManager.getInstance().updateHeaderValue("WZ-OAID",oaid);
                        try{
                            CookieManager cookieManager = CookieManager.getInstance();
                            String commUrl = BaseRequest.domainUrl+BaseRequest.apiPrefix;
                            cookieManager.setCookie(commUrl, "WZ-OAID=" + oaid);
                            CookieSyncManager.getInstance().sync();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Looks for a running process named like this package with IMPORTANCE_FOREGROUND. Since
     * Android 5.1, getRunningAppProcesses lists only the caller's own processes, which is all this
     * check needs.
     */
    public boolean isAppOnForeground() {
        boolean isForeground = false;
        try {
            Context context = WZApplication.getInstance().getApplicationContext();

            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName) &&
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeground = true;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        Logger.i("WZManager","isAppOnForeground--->ret："+isForeground);
        return isForeground;
    }

    /**
     * 接入数字联盟
     */
    public void initShuzilmSdk(){
        // Starts the device-ID SDK with the app key from resources and the channel from the
        // UMENG_CHANNEL meta-data. A non-blank ID becomes the "WZ-DID" header and a cookie on the
        // current domain. Nothing happens when the key is blank.
        try {
            Context context = WZApplication.getInstance().getApplicationContext();
            String shuzilmAppKey = context.getResources().getString(R.string.SHUZILM_APPKEY);
            Logger.i("WZManager",""+shuzilmAppKey);
            if(StringUtil.isNotNull(shuzilmAppKey)){
                Main.init(context,shuzilmAppKey);
                String channel = WZManager.getInstance().getAppMetaValue("UMENG_CHANNEL");
                Logger.i("WZManager",""+channel);
                Main.getQueryID(context, channel, null, 1, new Listener() {
                    @Override
                    public void handler(String deviceId) {
                        Logger.i("WZManager",""+deviceId);
                        if(StringUtil.isNotNull(deviceId)){
                            HeaderManager.getInstance().updateHeaderValue("WZ-DID",deviceId);
                            try{
                                CookieManager cookieManager = CookieManager.getInstance();
                                String commUrl = BaseRequest.domainUrl+BaseRequest.apiPrefix;
                                cookieManager.setCookie(commUrl, "WZ-DID=" + deviceId);
                                CookieSyncManager.getInstance().sync();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Configures the global image loader: memory cache sizes scaled from 768×1280, three loader
     * threads, and a 50 MB disk cache capped at 100 files. LIFO order loads the most recently
     * requested images first, which suits fast-scrolling lists.
     */
    public void initImageLoader(){
        Context context = WZApplication.getInstance().getApplicationContext();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(UIUtils.getInstance(context).getWidth(768), UIUtils.getInstance(context).getHeight(1280))
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds new options on each call. Empty URIs show share_logo. RGB_565 uses 2 bytes per pixel
     * instead of 4 for ARGB_8888, and EXACTLY_STRETCHED scales to the target size even when that
     * means enlarging.
     */
    public synchronized DisplayImageOptions getDisplayImageOptions(){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.share_logo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .delayBeforeLoading(1)
                .resetViewBeforeLoading(true)
                // Only the last displayer set is used: the rounded corners.
                .displayer(new FadeInBitmapDisplayer(1))
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

}
