/*
 * Stand-in for the app maker's base library (com.v.service.lib): Base64 helper, the inverse of
 * the app's CryptoUtil.encrypt(byte[]) (android.util.Base64, NO_WRAP).
 */
package com.v.service.lib.base.utils.security;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
