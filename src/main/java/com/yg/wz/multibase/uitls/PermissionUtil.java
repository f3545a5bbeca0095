/*
 * Runs Android runtime permission requests through a singleton that keeps only the latest
 * callback. The hosting activity must forward its onRequestPermissionsResult here for that
 * callback to fire. Below API 23, or when everything is already granted, the callback fires
 * immediately; otherwise the full array is requested with code 100. A result containing any denial
 * is reported as permanent unless strictDenyCallback is false, and openAppSettings leads the user
 * to re-enable permissions.
 */
package com.yg.wz.multibase.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * function:权限管理类
 */
public class PermissionUtil {
    private static PermissionUtil instance;
    /**
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private final int requestCode = 100;
    /**
     * Nothing asks the system whether a denial is really permanent; this flag alone picks the
     * callback.
     */
    public static boolean strictDenyCallback = true;//有权限被拒绝时，是否按永久拒绝回调
    /**
     * A second request before the first result arrives replaces this callback, so the first result
     * is delivered to the second caller.
     */
    private PermissionCallback callback;

    private PermissionUtil(){
    }

    public synchronized static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public interface PermissionCallback {
        /**
         * 已申请并直接授权，或者授权到时候完成
         */
        void onPermissionGranted(String[] permissions);

        /**
         * 有授权被拒绝，但可以再次直接请求
         */
        void onPermissionDenied(List<String> permissions);

        /**
         * 权限被永久拒绝，需要到设置界面重新打开
         */
        void onPermissionDeniedPermanently(List<String> permissions);
    }

    /**
     * 请求权限，自动判断是否已经申请了
     * @param permissions 权限合集，必须是权限字符串，如Manifest.permission.CAMERA
     */
    public void requestPermissions(Activity activity,String[] permissions, PermissionCallback callback) {
        // Stored before any branch so the later result handler can reach it.
        this.callback = callback;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version before M. No need for runtime permission check.
            if (callback != null) {
                callback.onPermissionGranted(permissions);
            }
            return;
        }

        List<String> notGranted = new ArrayList<>();
        // An empty array leaves notGranted empty, so the granted callback fires with the empty
        // array.
        for (int i = 0; i < permissions.length; i++) {
            int state = ContextCompat.checkSelfPermission( activity, permissions[i]);
            if (PackageManager.PERMISSION_GRANTED != state) {
                notGranted.add(permissions[i]);
            }
        }

        if (notGranted.size() > 0) {
            // The whole array is requested, not just the missing entries. With CAMERA granted and
            // RECORD_AUDIO missing, both are asked for, and the granted callback later receives
            // both.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            // All necessary permissions are granted.
            if (callback != null) {
                callback.onPermissionGranted(permissions);
            }
        }
    }

    /**
     * 检测是否允许应用使用该权限。
     * @param permission 如Manifest.permission.CAMERA
     */
    public boolean hasPermission(String permission){
        // Checks against the activity returned by BaseActivity.getLastActivity.
        return checkPermission(BaseActivity.getLastActivity(),permission);
    }

    public boolean checkPermission(Context context,String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android version before M. No need for runtime permission check.
            return true;
        }

        // If the check throws, ret stays true and the permission is reported as granted.
        boolean ret=true;
        try {
            int checkResult=ContextCompat.checkSelfPermission(context, permission);
            if(checkResult== PackageManager.PERMISSION_GRANTED)
                ret=true;
            else
                ret=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("PermissionUtils", "chekIfHadPermission permission:" + permission + " ,ret:" + ret, false);

        return ret;
    }

    /**
     * Only results with request code 100 are handled. A denied name is recorded only if its index
     * exists in permissions, but hasDenied is set either way. Empty results mean the request was
     * interrupted and count as denied.
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        if (this.requestCode == requestCode) {

            List<String> deniedPermissions = new ArrayList<>();

            boolean hasDenied = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    if (permissions != null && i < permissions.length) {
                        deniedPermissions.add(permissions[i]);
                    }
                    hasDenied = true;
                }
            }

            // For example, with results {GRANTED, DENIED} the denied list holds only the second
            // name, and onPermissionDeniedPermanently fires while the flag stays at its default of
            // true.
            if (hasDenied) {
                if (strictDenyCallback) {
                    if (callback != null) {
                        callback.onPermissionDeniedPermanently(deniedPermissions);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionDenied(deniedPermissions);
                    }
                }

            } else {
                if (callback != null) {
                    callback.onPermissionGranted(permissions);
                }
            }

        }
    }

    public void openAppSettings(Activity activity) {
        try {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
            // Request code 1001 comes back to the activity's onActivityResult; this class handles
            // no result for it.
            activity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
