/*
 * Computes a device fingerprint through a lazily made singleton: fixed Build fields and ANDROID_ID
 * are joined with "|" and hashed with MD5 into lowercase hex.
 */
package com.yg.wz.multibase.device;

import android.os.Build;
import android.provider.Settings;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.app.WZApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 设备签名
 */
public class DeviceSignature {

    private static DeviceSignature instance;

    private DeviceSignature() {
    }

    public synchronized static DeviceSignature getInstance() {
        if (instance == null) {
            instance = new DeviceSignature();
        }
        return instance;
    }

    /**
     * 设备指纹：Build信息与ANDROID_ID拼接后的MD5（32位小写十六进制）
     * <p>
     * The same device gives the same value until a factory reset changes ANDROID_ID. Null when the
     * digest cannot be made.
     */
    public String getSignature() {
        String androidId = Settings.Secure.getString(
                WZApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes the text "null" in the concatenation, so a digest is still
        // produced.
        String raw = Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE
                + "|" + Build.PRODUCT + "|" + Build.HARDWARE + "|" + Build.BOARD + "|"
                + Build.FINGERPRINT + "|" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(raw.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes positive with two digits, e.g. (byte) -1
                // gives "ff" and 5 gives "05", so the 16 digest bytes always make 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("DeviceSignature", "getSignature exception....");
        }
        return null;
    }
}
