// Stand-in for the Reyun TrackingIO SDK's Tracking: events are written to the Android log instead of
// being sent, and are dropped before init; the device id is a UUID made once and kept in
// SharedPreferences from init on.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String TAG = "Tracking";
    private static String appKey;
    private static String deviceId;

    /**
     * The flag is only logged here and changes nothing else in this stub, unlike the real SDK,
     * where it turns on the SDK's debug output.
     */
    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        SharedPreferences sp = context.getSharedPreferences("reyun_tracking", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = getDeviceId();
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        appKey = key;
        Log.i(TAG, "init appKey:" + key + " channel:" + channelId + " deviceId:" + id);
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        track("login account:" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        track("payment id:" + transactionId + " type:" + paymentType + " currency:" + currencyType + " amount:" + amount);
    }

    public static void setAdShow(String adPlatform, String adId, String fill) {
        track("adShow platform:" + adPlatform + " adId:" + adId + " fill:" + fill);
    }

    public static void setAdClick(String adPlatform, String adId) {
        track("adClick platform:" + adPlatform + " adId:" + adId);
    }

    public static void setEvent(String eventName) {
        track("event " + eventName);
    }

    private static void track(String event) {
        if (appKey == null) {
            Log.w(TAG, "not initialised, dropped: " + event);
        } else {
            Log.i(TAG, event);
        }
    }
}
