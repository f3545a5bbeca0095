/*
 * Builds the header map once, in the private constructor, from build, package and network data.
 * Callers read it through getHeaderValue. Three keys skip the map and are read from
 * LoginTokenStore or the telephony service on every call. updateHeaderValue overwrites map
 * entries, and once registerSensor has run the gyroscope listener uses it too. The singleton holds
 * the application context.
 */
package com.yg.wz.multibase.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import java.net.NetworkInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the common request headers (also written as H5 cookies). Device and app values are
 * fixed when the instance is made; the token, the tcode and the IMEI are read when asked for,
 * since login, the APK comment and the phone permission can change them later.
 */
public class HeaderManager {

    private static HeaderManager instance;

    private Context context;
    /**
     * ConcurrentHashMap rejects null values, so every value put here must be non-null; readMac and
     * readImei return "" rather than null for that reason.
     */
    private Map<String, String> headers = new ConcurrentHashMap<>();

    private SensorEventListener gyroListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Keeps the three rotation rates as "x,y,z", e.g. "0.01,-0.02,0.0"; each event
            // replaces the previous value.
            updateHeaderValue("WZ-GYRO", event.values[0] + "," + event.values[1] + "," + event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private HeaderManager() {
        context = WZApplication.getInstance().getApplicationContext();
        headers.put("WZ-PLATFORM", "android");
        headers.put("WZ-MODULE", AppConstants.appDir);
        headers.put("WZ-VERSION", ProcessServiceFactory.getProcessService().getVersionName());
        headers.put("WZ-MAC", readMac());
        // Starts empty, so the key exists even on a device without a gyroscope.
        headers.put("WZ-GYRO", "");
        headers.put("WZ-DEVICE-BRAND", Build.BRAND);
        headers.put("WZ-DEVICE-MODEL", Build.MODEL);
        headers.put("WZ-DEVICE-VERSION", Build.VERSION.RELEASE);
        headers.put("User-Agent", System.getProperty("http.agent", ""));
        headers.put("WZ-PKG", context.getPackageName());
        headers.put("WZ-OAID", "");
        headers.put("WZ-DID", "");
    }

    public static synchronized HeaderManager getInstance() {
        if (instance == null) {
            instance = new HeaderManager();
        }
        return instance;
    }

    public String getHeaderValue(String key) {
        if ("WZ_TOKEN".equals(key)) {
            // These three keys are answered before the map is read, so putting them through
            // updateHeaderValue does not change what is returned.
            return LoginTokenStore.getInstance().getValue("wzLoginToken", "");
        }
        if ("WZ-TCODE".equals(key)) {
            // The inviter id saved from the APK comment.
            return LoginTokenStore.getInstance().getValue("wzCommentTuid", "");
        }
        if ("WZ-IMEI".equals(key)) {
            return readImei();
        }
        // A key that was never put gives null.
        return headers.get(key);
    }

    public void updateHeaderValue(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Feeds WZ-GYRO ("x,y,z") from the gyroscope, when the device has one.
     */
    public void registerSensor() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            // SENSOR_DELAY_NORMAL keeps the event rate low, and with it how often WZ-GYRO is
            // rewritten.
            sensorManager.registerListener(gyroListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        }
        Logger.i("HeaderManager", "registerSensor gyroscope:" + (gyroscope != null), false);
    }

    /**
     * "" without READ_PHONE_STATE, or where the system no longer hands the id to apps.
     */
    private String readImei() {
        // Checked first, so getDeviceId is never called without the permission.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private String readMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface or a null hardware address gives "" instead of null.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Uppercase two-digit hex joined by colons, e.g. the bytes 0x02 and 0x00 give
                // "02:00".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
