package com.yg.wz.multibase.uitls;

/**
 * Shared constants: storage paths, result codes, flag values and the server config keys.
 */
public class AppConstants {

    /**
     * Project name, also the name of the calendar account.
     */
    public static final String appDir = "WZMultibase";

    /**
     * Sub-paths under the app's external files dir.
     */
    public static final String sharePath = "/share/";
    public static final String shareIncomePath = "/shareIncome/";
    /**
     * A file path, unlike the two directory paths above.
     */
    public static final String upgradeApkPath = "/upgrade/app.apk";

    /**
     * WeChat or QQ not installed.
     */
    public static final int code4000 = 4000;
    /**
     * Request failed, empty response or corrupt download.
     */
    public static final int code4004 = 4004;
    /**
     * Share failed.
     */
    public static final int code4005 = 4005;
    /**
     * Share-income image could not be composed.
     */
    public static final int code4006 = 4006;
    /**
     * QQ share error.
     */
    public static final int code4007 = 4007;
    /**
     * QQ share cancelled.
     */
    public static final int code4008 = 4008;
    /**
     * Domain switched after a 403.
     */
    public static final int code4009 = 4009;

    /**
     * The "on" value of the config flags.
     */
    public static final String flagStateDefault = "1";
    /**
     * Image download succeeded / failed.
     */
    public static final String imgStatusDownloaded = "1";
    /**
     * The status values are strings and are compared as text, not as numbers.
     */
    public static final String imgStatusFailed = "2";
    /**
     * ShareIncomeInfo type: draw text on the base image / overlay an image on it.
     */
    public static final String shareIncomeTypeText = "1";
    /**
     * These must match the type strings in the share-income data, as text.
     */
    public static final String shareIncomeTypeImage = "2";

    /**
     * Keys of the /app/appConfig items.
     */
    public static final String appIconKey = "APP_ICON";
    /**
     * Each key must match the server's item key exactly, case included; a mismatch leaves the item
     * unread.
     */
    public static final String appUcSiteKey = "APP_UC_SITE";
    public static final String mobileDomainBackKey = "MOBILE_DOMAIN_BACK";
    public static final String articleUseShortUrlKey = "ARTICLE_USE_SHORT_URL";
    public static final String articleShortUrlApiKey = "ARTICLE_SHORT_URL_API";
    public static final String xcxGzhIdKey = "XCX_GZH_ID";
    public static final String miniProgramTypeKey = "MINI_PROGRAM_TYPE";
    public static final String xcxCjVersionKey = "XCX_CJ_VERSION";
    public static final String xcxCjUrlKey = "XCX_CJ_URL";
    public static final String appDownMsgKey = "APP_DOWN_MSG";
    public static final String checkUseInstalledKey = "CHECK_USE_INSTALLED";
    public static final String closeClearCacheKey = "CLOSE_CLEAR_CACHE";
    public static final String getSpecialAppidFriendsKey = "GET_SPECIAL_APPID_FRIENDS";
    public static final String getSpecialAppidCircleKey = "GET_SPECIAL_APPID_CIRCLE";
    public static final String h5PageCompatibleKey = "H5_PAGE_COMPATIBLE";
    public static final String ifShareMinipgUsePluginKey = "IF_SHARE_MINIPG_USE_PLUGIN";
    public static final String ifShareWxFriendUsePluginKey = "IF_SHARE_WXFRIEND_USE_PLUGIN";
}
