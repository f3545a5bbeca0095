/*
 * Encodes image bytes as one Base64 line using Android's Base64 with NO_WRAP.
 */
package com.yg.wz.multibase.uitls;

import android.util.Base64;

/**
 * 图片数据编码
 */
public class ImageEncodeUtil {

    /**
     * 图片数据转Base64字符串（单行，无换行符），供H5使用
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
