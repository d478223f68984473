/*
 * Holds the application Context in a public static field, which must be assigned before
 * getAppContext is called. Also checks whether the current live wallpaper is this app's
 * XiXiWallpaperService.
 */
package com.selberen.top.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

public class WallpaperUtils {
    public static Context appContext;

    public static Context getAppContext() {
        if (appContext == null) {
            // Fails fast with a RuntimeException rather than returning null when appContext has
            // never been set.
            throw new RuntimeException("big_error");
        }
        return appContext;
    }

    public static boolean isXiXiWallpaperActive(Context context) {
        boolean result = false;
        // A null context, a static wallpaper with no WallpaperInfo, another package, or another
        // service in this package all give false.
        if (context != null) {
            WallpaperManager wp = WallpaperManager.getInstance(context);
            WallpaperInfo wallpaperInfo = wp.getWallpaperInfo();
            if (wallpaperInfo != null) {
                String packageName = wallpaperInfo.getPackageName();
                Logger.debug("Utility", "current wallpaper is :" + packageName);
                if (context.getPackageName().equals(packageName)) {
                    final String serviceName = wallpaperInfo.getServiceName();
                    if (serviceName.equals("com.selberen.top.wallpaper.XiXiWallpaperService")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
