package com.yg.wz.multibase.uitls;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 安装包工具
 */
public class ApkUtil {

    /**
     * 读取已安装apk的zip注释（渠道信息，格式 tuid_channel）
     * <p>
     * The comment is the one at the end of the zip End-Of-Central-Directory record.
     *
     * @return 注释内容，无注释或读取失败时为null
     */
    public static String getApkComment(Context context) {
        // sourceDir is the installed APK file; try-with-resources closes the zip on every path.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when opening or reading the APK throws.
        return null;
    }
}
