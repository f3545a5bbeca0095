/*
 * Starts shares of text, images, web pages and mini-program cards to WeChat and QQ. It does this
 * in three ways: by launching the target app with an explicit Intent, through the WeChat and QQ
 * SDK objects held by WZManager, or by handing a JSON payload to a separately installed plugin
 * app. For WeChat, shareByType is the main entry: it checks that WeChat is installed, sends type 8
 * to shareMiniProgram, picks the first installed app from the configured list, and then asks
 * WZManager for a privileged app id, choosing between shareToWxSdk and shareToWxWithPluginApp in
 * that callback. Flags read from LoginTokenStore switch between plugin and direct routes.
 * isAppInstalled saves the found package's version under sharePluginLocalVersion, and
 * checkIfNeedUpgradePlugin reads it later, so install checks have to run before upgrade checks.
 * Where success is reported, it means the request or Intent was sent, and a successful send with a
 * stored shareH5Sid is also reported through shareWebLink.
 */
package com.yg.wz.multibase.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.AppInfo;
import com.yg.wz.multibase.model.CjInfo;
import com.yg.wz.multibase.model.CjInfoResponse;
import com.yg.wz.multibase.model.XcxShareInfo;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.wxapi.WxConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields; the shared state lives in LoginTokenStore, WechatSp and
 * the WZManager singleton.
 */
public class ShareUtils {


    /**
     * Opens WeChat's share screen by explicit component, so no chooser appears. onSuccess fires as
     * soon as startActivity returns, which means the screen was opened, not that the user finished
     * sharing. A missing client gives code4000 and any launch exception gives code4005.
     */
    public static void shareToWxFriendByIntent(int type, String subject, Uri uri, ShareCallback callback) {
        if (!isAppInstalled("com.tencent.mm")) {
            if (callback != null) {
                callback.onFailed(AppConstants.code4000, "未安装微信客户端");
            }
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // type 2 分享图片，其他分享文本
            if (2 == type) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, subject);
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity; the read-grant flag lets the receiving app open a
            // content Uri passed as EXTRA_STREAM.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WZApplication.getInstance().getApplicationContext().startActivity(intent);
            if (callback != null) {
                callback.onSuccess(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ShareUtils", "intentShareToWXFriend exception....");
            if (callback != null) {
                callback.onFailed(AppConstants.code4005, "未知错误 ");
            }
        }
    }

    public static void shareToQqByIntent(int type, String subject, Uri uri, ShareCallback callback) {
        if (!isAppInstalled("com.tencent.mobileqq")) {
            if (callback != null) {
                callback.onFailed(AppConstants.code4000, "未安装QQ客户端");
            }
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            // type 2 分享图片，其他分享文本
            if (2 == type) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, subject);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WZApplication.getInstance().getApplicationContext().startActivity(intent);
            if (callback != null) {
                callback.onSuccess(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(AppConstants.code4005, "未知错误 ");
            }
        }
    }


    /**
     * QQSDK分享
     *
     * @param shareType   分享类型，3 分享给QQ好友，其他分享到QQ空间
     * @param url         分享的url
     * @param imgUrl      分享的图片链接
     * @param title       title
     * @param description desc
     * @param localPath   本地图片的路径
     * @param callback    回调
     **/
    public static void shareToQq(int shareType, String url, String imgUrl, String title,
                                 String description, String localPath, final ShareCallback callback) {
        // onStart is sent first. After it, onSuccess is never called here and onFailed is called
        // only on an exception, because the share outcome goes to WZManager's QQ listener instead
        // of this callback.
        if (callback != null) {
            callback.onStart(null, null);
        }
        try {
            Bundle bundle = new Bundle();
            // Type 3 goes through shareToQQ; every other value goes to the Qzone calls, where
            // imageUrl is put as a string list rather than a single string.
            if (shareType == 3) {
                bundle.putInt("req_type", 1);

                if (StringUtil.isNull(localPath)) {
                    bundle.putString("title", title);
                    bundle.putString("summary", description);
                    bundle.putString("targetUrl", url);
                    bundle.putString("imageUrl", imgUrl);
                } else {
                    // Overwrites the req_type put just above, so a non-empty localPath turns the
                    // friend share into a local image share that carries no title, summary or
                    // URLs.
                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", localPath);
                }

                WZManager.getInstance().getTencent()
                        .shareToQQ(BaseActivity.getLastActivity(), bundle,
                                WZManager.getInstance().getQQListener());

            } else {
                if (StringUtil.isNull(localPath)) {
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", title);
                    bundle.putString("summary", description);
                    bundle.putString("targetUrl", url);
                    ArrayList<String> url_list = new ArrayList<String>();
                    url_list.add(imgUrl);
                    bundle.putStringArrayList("imageUrl", url_list);
                    WZManager.getInstance().getTencent().shareToQzone(BaseActivity.getLastActivity(),
                            bundle, WZManager.getInstance().getQQListener());
                } else {
                    // With a local image, publishToQzone is called instead of shareToQzone, with
                    // an empty summary and the path as the only list entry.
                    bundle.putInt("req_type", 3);
                    bundle.putString("summary", "");
                    ArrayList<String> url_list = new ArrayList<String>();
                    url_list.add(localPath);
                    bundle.putStringArrayList("imageUrl", url_list);
                    WZManager.getInstance().getTencent().publishToQzone(
                            BaseActivity.getLastActivity(), bundle,
                            WZManager.getInstance().getQQListener());
                }
            }
        } catch (Exception e) {
            // The share type and exception message are sent to WZManager's error report before the
            // callback hears code4007.
            WZManager.getInstance().reportCustomError("QQ share type:" + shareType + " exception..." + e.getLocalizedMessage() + ",please check");
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(AppConstants.code4007, "未知错误【调用QQ分享异常】 ");
            }
        }

    }


    /**
     * 微信SDK分享
     *
     * @param shareType 微信分享场景
     * @param localPath 本地图片路径，不为空时分享图片，否则分享网页
     */
    public static void shareToWxSdk(final WeakReference<Activity> wrefActivity, final String appId,
                                    final String pkg, int shareType,
                                    final String shareTitle, final String shareDesc,
                                    final String webpageUrl, Bitmap iconBitmap, String localPath,
                                    ShareCallback callback) {


        // An icon larger than 120 on either side is scaled to exactly 120x120, so a 300x200 icon
        // becomes 120x120 and its ratio is not kept. A scaling exception is swallowed and the
        // unscaled icon is used.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            try {
                if (iconBitmap.getWidth() > 120 || iconBitmap.getHeight() > 120) {
                    iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 120, 120, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                Logger.i("ShareUtils", "wx share get iconBitmap w = " + iconBitmap.getWidth() + " ,h = " + iconBitmap.getHeight(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Builds an image message when localPath is non-empty and a web page message
            // otherwise; both set the transaction to the current time in milliseconds and pass
            // shareType straight through as the WeChat scene.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (!StringUtil.isNull(localPath)) {
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(localPath);
                WXMediaMessage msg = new WXMediaMessage(imgObj);
                try {
                    // The 150x150 thumbnail is decoded from the same file; if decoding or scaling
                    // throws, the icon bitmap becomes the thumbnail instead.
                    Bitmap thumb = BitmapFactory.decodeFile(localPath);
                    msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
                    if (thumb != null && !thumb.isRecycled()) {
                        thumb.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.setThumbImage(iconBitmap);
                }
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;
                req.scene = shareType;
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareDesc;

                try {
                    // Passing needRecycle true recycles iconBitmap right after PNG encoding. On
                    // failure the manager's share logo is encoded with needRecycle false, so that
                    // shared bitmap stays usable for later shares.
                    msg.thumbData = bitmapToThumbBytes(iconBitmap, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    //如果获取不到icon，则使用默认图标
                    msg.thumbData = bitmapToThumbBytes(WZManager.getInstance().getShareLogoBitmap(), false);
                }
                req.transaction = "" + System.currentTimeMillis();
                req.message = msg;
                req.scene = shareType;
            }
            // onStart runs only after the message is built, so an exception while building reports
            // onFailed without any onStart.
            if (callback != null) {
                callback.onStart(appId, pkg);
            }
            // 保存下当前分享对象值
            WechatSp.with(WZApplication.getInstance().getApplicationContext()).putWxAppPkgValue(pkg);
            WechatSp.with(WZApplication.getInstance().getApplicationContext()).putWxAppIdValue(appId);
            // The boolean from sendReq decides the callback: true gives onSuccess with the same
            // appId and pkg, false gives code4005.
            boolean sendResult = WZManager.getInstance().getWxApi().sendReq(req);
            if (callback != null) {
                if (sendResult) {
                    callback.onSuccess(appId, pkg);
                } else {
                    callback.onFailed(AppConstants.code4005, "无法唤起微信分享");
                }
            }
            // 微信分享请求发送成功
            if (sendResult) {
                //上报H5分享
                String shareSid = LoginTokenStore.getInstance().getValue(
                        "shareH5Sid", null);
                // Only a successful send with a stored shareH5Sid is reported, with "1" as the
                // route marker; shareToWxWithPluginApp reports the same event with "2".
                if (!StringUtil.isNull(shareSid)) {
                    WZManager.getInstance().shareWebLink(pkg, appId, shareSid, "1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WZManager.getInstance().reportCustomError("WX share init SendMessageToWX.Req exception..."
                    + e.getLocalizedMessage() + ",please check");
            if (callback != null) {
                callback.onFailed(AppConstants.code4005, "未知错误【调用微信分享异常】 ");
            }
        } finally {
            // Runs on every path, so callers must not draw or reuse the bitmap they passed in once
            // this returns. When the icon was scaled above, only the scaled copy is recycled here.
            try {
                if (iconBitmap != null && !(iconBitmap.isRecycled())) {
                    iconBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception that escapes into the outer catch is only printed, and the callback is not
     * invoked for it.
     */
    public static void shareByType(Activity activity, final int type, final String shareTitle, final String shareDesc,
                                   final String webpageUrl, final Bitmap iconBitmap, final String localPath, final ShareCallback callback) {
        try {
            if (!isAppInstalled("com.tencent.mm")) {
                if (callback != null) {
                    callback.onFailed(AppConstants.code4000, "未安装微信客户端");
                }
                return;
            }
            // 如果是小程序就不走分享执行
            if (type == 8) {
                shareMiniProgram(webpageUrl, iconBitmap, shareTitle, shareDesc, callback);
                return;
            }
            final List<AppInfo> appidInfoList = WZManager.getInstance().getShareAppidInfoList(type);
            String installedAppId = null, installedPackageName = null, installedSpecial = null;
            boolean isInstalled = false;
            if (appidInfoList != null && !appidInfoList.isEmpty()) {
                // Takes the first entry in list order whose package is installed and ignores later
                // installed entries. The special flag of the chosen entry later decides whether
                // the plugin route is considered.
                for (AppInfo info : appidInfoList) {
                    if (!isAppInstalled(info.getPackagename())) {
                        continue;
                    }
                    installedAppId = info.getAppid();
                    installedPackageName = info.getPackagename();
                    installedSpecial = info.getSpecial();
                    isInstalled = true;
                    break;
                }
            }
            // Final copies are needed because the anonymous callback below reads these values.
            final String specialFinal = installedSpecial;
            final boolean foundFinal = isInstalled;
            final String appidFinal = installedAppId;
            final String packagenameFinal = installedPackageName;
            String specialType = "";
            // Type 1 asks for the specialType "2" privileged id, and every other type asks for
            // "1".
            if (1 == type) {    // 分享到微信朋友圈
                specialType = "2";
            } else {    // 分享给微信朋友
                specialType = "1";
            }

            //先校验当前是否有特权appid，无论是否安装应用，都使用特权id
            WZManager.getInstance().getSpecialAppidInfo(specialType, installedPackageName, new ResultCallback<AppInfo>() {
                @Override
                public void onSuccess(final AppInfo specialAppInfo) {
                    Logger.i("ShareUtils", "check spicial id success, info:" + specialAppInfo, false);
                    //开启分享新兼容插件方式
                    String ifShareWxFriendUsePlugin = LoginTokenStore.getInstance()
                            .getValue(AppConstants.ifShareWxFriendUsePluginKey, null);
                    // 插件模式，走新兼容插件
                    if ("2".equals(specialFinal) && AppConstants.flagStateDefault.equals(ifShareWxFriendUsePlugin)) {
                        // The url argument only has to be non-empty for the version comparison to
                        // run, so "test" leaves the decision to the stored local version against
                        // the privileged app's version. Because specialFinal is "2" only when a
                        // list entry matched, the stored version is that entry's, saved by
                        // isAppInstalled in the loop above.
                        if (checkIfNeedUpgradePlugin(specialAppInfo.getVersion(), "test")) {
                            WZManager.getInstance().loadCjInfo(specialAppInfo.getPackagename(), new ResultCallback<CjInfoResponse>() {
                                @Override
                                public void onSuccess(CjInfoResponse response) {
                                    if (callback != null) {
                                        callback.onFailed(AppConstants.code4005, "请先升级分享助手");
                                    }
                                }

                                @Override
                                public void onError(final int code, final String error) {
                                    shareToWxSdk(new WeakReference<Activity>(activity),
                                            specialAppInfo.getAppid(),
                                            specialAppInfo.getPackagename(),
                                            type,
                                            shareTitle,
                                            shareDesc,
                                            webpageUrl, iconBitmap, localPath, callback);
                                }
                            });
                        } else {
                            // 通过分享插件分享
                            shareToWxWithPluginApp(specialAppInfo.getAppid(), specialAppInfo.getPackagename(), type, shareTitle, shareDesc,
                                    webpageUrl, iconBitmap, localPath, callback);
                        }
                    } else {
                        shareToWxSdk(new WeakReference<Activity>(activity),
                                specialAppInfo.getAppid(),
                                specialAppInfo.getPackagename(),
                                type,
                                shareTitle,
                                shareDesc,
                                webpageUrl, iconBitmap, localPath, callback);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.i("ShareUtils", "check spicial id failed, errorCode:" + code + " ,msg:" + msg, false);
                    //无论用哪个id分享，只要没安装都不给分享
                    if (foundFinal) {
                        shareToWxSdk(new WeakReference<Activity>(activity),
                                appidFinal,
                                packagenameFinal,
                                type,
                                shareTitle,
                                shareDesc,
                                webpageUrl, iconBitmap, localPath, callback);
                    } else if (appidInfoList != null && !appidInfoList.isEmpty()) {
                        if (callback != null) {
                            callback.onFailed(AppConstants.code4005, "未找到可分享的应用");
                        }
                        WZManager.getInstance().downloadUcAndGuide(false);
                    } else {
                        WZManager.getInstance().reportCustomError("WX share no appidInfoList,can not share...,please check");
                        if (callback != null) {
                            callback.onFailed(AppConstants.code4005, "未知错误【应用列表为空】 ");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取bitmap的 缩略图byte[]
     *
     * @param bitmap      源图
     * @param needRecycle 是否回收源图
     * @return PNG 数据
     */
    public static byte[] bitmapToThumbBytes(Bitmap bitmap, boolean needRecycle) {
        // PNG is lossless, so quality 100 changes nothing and the output is not shrunk; the byte
        // size depends only on the bitmap's size and content. The source is recycled after
        // compress has written its bytes, so the returned array stays valid.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查应用是否安装
     *
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isAppInstalled(String packageName) {
        // An empty name returns false without touching the package manager.
        if (StringUtil.isNull(packageName)) {
            return false;
        }
        try {
            // When this flag equals flagStateDefault, the full installed-package list is scanned
            // first. Otherwise, or when the scan misses or throws, hasPackage does a direct
            // lookup.
            String checkUseInstalledFlag = LoginTokenStore.getInstance().getValue(AppConstants.checkUseInstalledKey, null);
            if (AppConstants.flagStateDefault.equals(checkUseInstalledFlag)) {
                List<PackageInfo> pinfo = WZApplication.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(0);
                if (pinfo != null) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        if (pinfo.get(i).packageName.equals(packageName)) {
                            Logger.i("ShareUtils", "exist app:" + packageName, false);
                            Logger.i("ShareUtils", "sharePlugin app version:" + pinfo.get(i).versionName, false);
                            // Each hit stores the package's version name under
                            // sharePluginLocalVersion and overwrites any earlier value.
                            // checkIfNeedUpgradePlugin reads it back, so it always reflects the
                            // last package found.
                            LoginTokenStore.getInstance().saveValue("sharePluginLocalVersion", pinfo.get(i).versionName);
                            return true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPackage(packageName)) {
            return true;
        } else {
            Logger.i("ShareUtils", "not exist app:" + packageName, false);
            return false;
        }
    }

    /**
     * according pkg name, check app exist
     *
     * @param name pkg name
     * @return whether the package exists
     */
    private static boolean hasPackage(String name) {
        if (StringUtil.isNull(name)) {
            return false;
        }
        boolean ret = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the catch below
            // then leaves ret false. A found package also writes sharePluginLocalVersion, just as
            // the scan in isAppInstalled does.
            PackageInfo pi = WZApplication.getInstance().getApplicationContext().getPackageManager()
                    .getPackageInfo(name, PackageManager.GET_GIDS);
            if (pi != null && pi.packageName.equals(name)) {
                ret = true;
                Logger.i("ShareUtils", "sharePlugin app version:" + pi.versionName, false);
                LoginTokenStore.getInstance().saveValue("sharePluginLocalVersion", pi.versionName);
            }
        } catch (Exception e) {
            Logger.i("ShareUtils", "hasPackage app:" + name + "  check exception....", false);
        }
        Logger.i("ShareUtils", "hasPackage app:" + name + "  ,ret:" + ret, false);
        return ret;
    }

    /**
     * 分享微信小程序，
     *
     * @param webpageUrl             分享连接
     * @param iconBitmap             分享icon
     * @param shareTitle             分享标题
     * @param shareDesc              分享描述
     * @param xcxShareInfo           小程序信息
     * @param ifShareMinipgUsePlugin 是否使用分享插件
     * @param owner                  特权包名
     * @param specialAppid           特权appid
     */

    public static boolean shareToMiniProgram(final String webpageUrl, final Bitmap iconBitmap, final String shareTitle,
                                             final String shareDesc, XcxShareInfo xcxShareInfo, String ifShareMinipgUsePlugin, String owner, String specialAppid) {
        // Returns true when the direct request or the plugin Intent was sent. It calls no
        // ShareCallback and leaves that to the caller.
        String xcxId = xcxShareInfo.getWxcode();
        int miniprogramType = xcxShareInfo.getMiniProgramType();
        String shareH5Sid = LoginTokenStore.getInstance().getValue("shareH5Sid", null);
        // The mini-program path carries the stored sid and aid: sid abc and aid 9 give
        // pages/details/details?sid=abc&aid=9. A missing value is concatenated as the text null.
        String path = "pages/details/details" + "?sid=" + shareH5Sid + "&aid=" +
                LoginTokenStore.getInstance().getValue("shareH5Aid", null);
        MiniProgramShareInfo info = new MiniProgramShareInfo();
        info.setAppId(specialAppid);
        info.setPackageName(owner);
        info.setUserName(xcxId);
        info.setPath(path);
        info.setWebpageUrl(webpageUrl);
        info.setMiniprogramType(miniprogramType);
        info.setMsgTitle(shareTitle);
        info.setMsgDesc(shareDesc);
        // The thumbnail bytes are set only for a non-null icon.
        if (iconBitmap != null) {
            info.setThumbData(WxShareHelper.bmpToByteArray(iconBitmap, true));
        }
        boolean shareRlt = false;
        // A value equal to flagStateDefault sends the share through the plugin package that
        // getCurSharePluginPkg resolves from owner; any other value sends it directly through
        // WxShareHelper.
        if (AppConstants.flagStateDefault.equals(ifShareMinipgUsePlugin)) {
            String curSharePluPkg = WZManager.getInstance().getCurSharePluginPkg(owner);
            shareRlt = shareToMiniProgramWithPluginApp(info, curSharePluPkg);
            Logger.i("ShareUtils", "shareToMiniProgram send intent finish....", false);
        } else {
            shareRlt = WxShareHelper.sendMiniProgramReq(info);
            Logger.i("ShareUtils", "shareToMiniProgram send req finish....", false);
        }
        //保存下最后分享到的小程序id
        int xcxShareRuleType = 1;
        // The last used mini-program id is saved whether or not the share went out, but only when
        // xcxShareRuleType parses to 1. An unset value defaults to "1" and an unparsable one keeps
        // the initial 1, so both of those save.
        String strXcxShareRuleType = LoginTokenStore.getInstance().getValue("xcxShareRuleType", "1");
        try {
            xcxShareRuleType = Integer.valueOf(strXcxShareRuleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (xcxShareRuleType == 1) {
            LoginTokenStore.getInstance().saveValue("lastUsedXcxId", xcxId);
        }
        // 微信分享成功，才回调接口
        if (!StringUtil.isNull(shareH5Sid) && shareRlt) {
            // Reports with mpcode and wxcode in place of package and app id, using "2" for the
            // plugin route and "1" for the direct one.
            WZManager.getInstance().shareWebLink(xcxShareInfo.getMpcode(), xcxShareInfo.getWxcode(), shareH5Sid,
                    AppConstants.flagStateDefault.equals(ifShareMinipgUsePlugin) ? "2" : "1");
        }
        return shareRlt;
    }

    /**
     * True only means the chooser was started from the last activity; it says nothing about
     * whether the plugin completed the share.
     */
    private static boolean shareToMiniProgramWithPluginApp(MiniProgramShareInfo info, String pluginApp) {
        if (info == null || StringUtil.isNull(pluginApp)) {
            Logger.i("ShareUtils", "shareToMiniProgramWithPluginApp params is null，can not share.", false);
            return false;
        }
        try {
            String infoJson = FastJsonUtil.toJson(info);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The target is the plugin package plus .MainActivity, so package a.b gives
            // a.b.MainActivity. The extras carry the mode, the target and the info serialized to
            // JSON.
            intent.setComponent(new ComponentName(pluginApp, pluginApp + ".MainActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("s_mode", "origin");
            intent.putExtra("s_target", "wxminipg");
            intent.putExtra("share_info", infoJson);
            // An exception from building the chooser or starting it from the last activity lands
            // in the catch and makes the method return false.
            Intent chooser = Intent.createChooser(intent, "分享");
            BaseActivity.getLastActivity().startActivity(chooser);
            Logger.i("ShareUtils", "shareToMiniProgramWithPluginApp send intent finish....", false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Launches the plugin app with a WeChat share payload. The callback then gets onSuccess when
     * the Intent started and onFailed with 404 otherwise.
     */
    private static void shareToWxWithPluginApp(String appid, String pkg, int type, String title, String desc, String url,
                                               Bitmap iconBitmap, String localPath, ShareCallback callback) {
        PluginShareInfo info = new PluginShareInfo();
        info.setAppId(appid);
        info.setPackageName(pkg);
        info.setType(type);
        info.setShareUrl(url);
        info.setShareTitle(title);
        info.setShareContent(desc);
        // The icon thumbnail is always encoded. When localPath is set, the image data is a 150x150
        // copy of that file, falling back to the icon bytes if decoding or scaling throws.
        info.setThumbData(WxShareHelper.bmpToByteArray(iconBitmap, true));
        if (!StringUtil.isNull(localPath)) {
            try {
                Bitmap thumb = BitmapFactory.decodeFile(localPath);
                info.setImgData(WxShareHelper.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 150, 150, true), true));
                if (thumb != null && !thumb.isRecycled()) {
                    thumb.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                info.setImgData(info.getThumbData());
            }
        }

        boolean shareRlt = false;
        try {
            String infoStr = FastJsonUtil.toJson(info);
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.setComponent(new ComponentName(pkg, pkg + ".MainActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String targetStr = "";
            // Type 1 targets wxcircle, matching specialType "2" in shareByType; every other type
            // targets wxfriend.
            if (1 == type) {
                targetStr = "wxcircle";
            } else {
                targetStr = "wxfriend";
            }
            intent.putExtra("s_mode", "origin");
            intent.putExtra("s_target", targetStr);
            intent.putExtra("share_info", infoStr);
            Intent chooser = Intent.createChooser(intent, "分享");
            BaseActivity.getLastActivity().startActivity(chooser);
            shareRlt = true;
            Logger.i("ShareUtils", "shareToWxFriendWithPluginApp send intent finish....", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            if (shareRlt) {
                callback.onSuccess(appid, pkg);
            } else {
                callback.onFailed(404, "无法唤醒分享助手");
            }
        }
        // 分享成功
        if (shareRlt) {
            //上报H5分享
            String shareSid = LoginTokenStore.getInstance().getValue(
                    "shareH5Sid", null);
            // The "2" marks the plugin route, where shareToWxSdk uses "1".
            if (!StringUtil.isNull(shareSid)) {
                WZManager.getInstance().shareWebLink(pkg, appid, shareSid, "2");
            }
        }

    }

    /**
     * 分享小程序
     *
     * @param webpageUrl  分享连接
     * @param iconBitmap  分享icon
     * @param shareTitle  分享标题
     * @param shareDesc   分享描述
     * @param callback    分享回调
     */
    public static void shareMiniProgram(final String webpageUrl, final Bitmap iconBitmap,
                                        final String shareTitle, final String shareDesc,
                                        final ShareCallback callback) {

        // Needs current mini-program info with a non-empty wxcode; otherwise it fails at once with
        // code4005 and nothing is launched.
        XcxShareInfo xcxShareInfo = WZManager.getInstance().getCurXcxShareInfo();
        if (xcxShareInfo == null || StringUtil.isNull(xcxShareInfo.getWxcode())) {
            if (callback != null) {
                callback.onFailed(AppConstants.code4005, "小程序信息异常，无法分享！");
            }
            return;
        }
        boolean shareRlt = false;
        String msg = "未知错误！";
        String ifShareMinipgUsePlugin = LoginTokenStore.getInstance()
                .getValue(AppConstants.ifShareMinipgUsePluginKey, null);
        if (AppConstants.flagStateDefault.equals(ifShareMinipgUsePlugin)) {
            // 重置分享插件版本
            LoginTokenStore.getInstance().saveValue("sharePluginLocalVersion", null);
            // 查找第一个已安装的分享助手
            CjInfo ci = null;
            if (xcxShareInfo.getCjList() != null && !xcxShareInfo.getCjList().isEmpty()) {
                // Takes the first plugin in list order that isAppInstalled finds.
                for (CjInfo cij : xcxShareInfo.getCjList()) {
                    if (isAppInstalled(cij.getCjpackage())) {
                        ci = cij;
                        break;
                    }
                }
            }
            // 已安装分享助手，先判断是否需要升级
            if (ci != null) {
                // 需要升级时不分享
                if (checkIfNeedUpgradePlugin(ci.getCjversion(), ci.getCjurl())) {
                    // An outdated plugin blocks the share and leaves shareRlt false, and the
                    // plugin download starts with the entry's lowinstall option.
                    msg = "请先升级分享助手！";

                    // 引导下载升级分享助手
                    WZManager.getInstance().downloadSharePlugin(ci.getLowinstall(),
                            ci.getCjurl(), ci.getDownoption(), null);
                } else {
                    shareRlt = shareToMiniProgram(webpageUrl, iconBitmap, shareTitle, shareDesc,
                            xcxShareInfo, ifShareMinipgUsePlugin, ci.getCjpackage(), ci.getCjappid());
                }
            } else {
                // guide install plugin app
                msg = "请先安装分享助手！";
                // With no plugin installed, the first list entry drives the install guide. An
                // empty or null list passes null, and then only the failure callback below runs.
                CjInfo cij = null;
                if (xcxShareInfo.getCjList() != null && !xcxShareInfo.getCjList().isEmpty()) {
                    cij = xcxShareInfo.getCjList().get(0);
                }
                guideInstallSharePlugin(cij);
            }
        } else {
            // The direct route uses this app's own package name and the WxConstants app id as
            // owner and privileged id.
            shareRlt = shareToMiniProgram(webpageUrl, iconBitmap, shareTitle, shareDesc,
                    xcxShareInfo, ifShareMinipgUsePlugin, WZApplication.getInstance().getPackageName(), WxConstants.APP_ID);
        }
        // msg stays 未知错误！ when a share was attempted but returned false; the other two messages
        // are set only on the plugin route.
        if (callback != null) {
            if (shareRlt) {
                callback.onSuccess(null, null);
            } else {
                callback.onFailed(AppConstants.code4005, msg);
            }
        }
    }

    private static void guideInstallSharePlugin(CjInfo cji) {
        // Returns silently for a null entry, so no download or toast happens.
        if (cji == null) {
            return;
        }
        String downoption = cji.getDownoption();
        // An empty download option is treated as "1" for the log and the branch choice, but
        // downloadSharePlugin still receives the entry's own value.
        if (StringUtil.isNull(downoption)) {
            downoption = "1";
        }
        Logger.i("ShareUtils", "checkThenShareToMiniProgram downType:" + downoption, false);
        String curPlugPkg = WZManager.getInstance().getCurSharePluginPkg(cji.getCjpackage());
        boolean isThisPlugin = "com.youguo.wz.shareplugin".equals(curPlugPkg);

        // Both branches start downloadSharePlugin with the noinstall option when the entry has a
        // download URL, and show a toast when it has none. They differ only in the progress calls
        // and the toast wording.
        if (isThisPlugin && "1".equals(downoption)) {
            BaseActivity.getLastActivity().showProgress();
            String fileName = System.currentTimeMillis() + "_wzshareplugin.apk";
            String filePath = WZApplication.getInstance().getExternalFilesDir(null).getPath()
                    + File.pathSeparator + fileName;
            BaseActivity.getLastActivity().dismissProgress();
            if (StringUtil.isNull(cji.getCjurl())) {
                BaseActivity.getLastActivity().showToastTip("分享失败，无法安装分享助手！");
            } else {
                WZManager.getInstance().downloadSharePlugin(cji.getNoinstall(),
                        cji.getCjurl(), cji.getDownoption(), null);
            }
        } else {
            if (StringUtil.isNull(cji.getCjurl())) {
                BaseActivity.getLastActivity().showToastTip("分享失败，无法下载安装分享助手！");
            } else {
                WZManager.getInstance().downloadSharePlugin(cji.getNoinstall(),
                        cji.getCjurl(), cji.getDownoption(), null);
            }
        }
    }


    /**
     * 检查是否需要升级分享插件版本
     *
     * @param needVersion 需要版本
     * @param url         分享插件下载地址
     * @return 是否需要升级
     */
    private static boolean checkIfNeedUpgradePlugin(String needVersion, String url) {
        // The local version comes from the last isAppInstalled or hasPackage hit, so the install
        // check for the plugin must run before this is called.
        String localPluginVersion = LoginTokenStore.getInstance().getValue("sharePluginLocalVersion", null);
        Logger.i("ShareUtils", "checkIfNeedUpgradePlugin localVersion:" + localPluginVersion
                + " ,portalVersion:" + needVersion + " ,url:" + url, false);
        // Returns true only when all three strings are non-empty and compareVersion(localVersion,
        // needVersion) returns 1 or more, which it does when needVersion is the newer. If any
        // value is missing, no upgrade is needed, so a share is never blocked for lack of data.
        boolean ret = true;
        if (StringUtil.isNull(localPluginVersion) || StringUtil.isNull(needVersion) || StringUtil.isNull(url)) {
            ret = false;
        } else if (WZManager.getInstance().compareVersion(localPluginVersion,
                needVersion) < 1) {
            ret = false;
        }
        Logger.i("ShareUtils", "checkIfNeedUpgradePlugin ret:" + ret, false);
        return ret;
    }

}
