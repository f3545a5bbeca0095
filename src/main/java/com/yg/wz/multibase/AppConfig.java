package com.yg.wz.multibase;

/**
 * Build-time configuration: the API domains and the theme colour.
 */
public class AppConfig {

    /**
     * The API host requests go to until another domain is stored under "usedDomainUrl". Read from
     * the "wz.server" setting; the default is the server stand-in on this machine.
     */
    public static String defaultDomainUrl = System.getProperty("wz.server", "http://127.0.0.1:18620");

    /**
     * The configured domain that requests fall back to on a 403, before the backup domain from the
     * app config is tried.
     */
    public static String baseDomain = System.getProperty("wz.server", "http://127.0.0.1:18620");

    /**
     * #RRGGBB, used as the colour of the calendar account.
     */
    public static String themeColor = "#FF5A00";
}
