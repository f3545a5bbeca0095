package com.yg.wz.multibase.manager.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.v.service.lib.base.log.Logger;

/**
 * Live wallpaper checks: whether this app's live wallpaper is the current one, and opening the
 * system live wallpaper picker.
 */
public class WallpaperHelper {

    /**
     * True when the current wallpaper is a live wallpaper from this app's package.
     */
    public static boolean isLiveWallpaperActive(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null for a static image wallpaper. The package check means a live
        // wallpaper from another app also counts as not active.
        boolean active = info != null && context.getPackageName().equals(info.getPackageName());
        Logger.i("WallpaperHelper", "isLiveWallpaperActive:" + active, false);
        return active;
    }

    /**
     * Opens the live wallpaper picker for a result with requestCode; false when no picker exists.
     */
    public static boolean startLiveWallpaperPicker(Context context, Activity activity, int requestCode) {
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Without this check, startActivityForResult would throw ActivityNotFoundException on
        // devices that have no picker.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Logger.i("WallpaperHelper", "no live wallpaper picker", false);
            return false;
        }
        // The result arrives in this activity's onActivityResult with requestCode; context is only
        // used to resolve the picker.
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
