/*
 * Stand-in for the app maker's base library (com.v.service.lib): file helpers.
 */
package com.v.service.lib.base.utils;

import java.io.File;

public class FileOperateUtil {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the file; true when it is gone.
     */
    public static boolean delFile(String path) {
        return new File(path).delete();
    }
}
