/*
 * Carries out a system shortcut chosen by a SystemActionType: web and open_app hand off to
 * AppLinkOpener, home does nothing, and the other types build an Intent that is started through
 * AppLauncher. Phone, SMS and camera Intents carry a "type" extra naming the shortcut, and the
 * camera case looks up an installed package whose name contains "camera".
 */
package com.braletor.dynamic.jump;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.SystemActionType;
import com.braletor.dynamic.util.AppLauncher;
import com.braletor.plugin.card.impl.action.IActionMap;

import java.util.List;

public class UnlockJumper {

    private static final Logger log = LogManager.getLogger(UnlockJumper.class);

    private static Context appContext() {
        return DynamicEngine.getContext();
    }

    /**
     * Reads "url" for web, and "package_name" and "download_url" for open_app, from the action
     * map; a type matched by none of the branches starts an Intent with no action set.
     */
    public static void handleJump(IActionMap actionmap, SystemActionType unlocktype) {
        log.debug("handleJump unlocktype={}", unlocktype);
        if (unlocktype == SystemActionType.home) {
            return;
        }
        if (unlocktype == SystemActionType.web) {
            AppLinkOpener.openUrl(actionmap.getString("url", null));
            return;
        }
        if (unlocktype == SystemActionType.open_app) {
            AppLinkOpener.openApp(actionmap.getValueByKey("package_name").getStringValue(), actionmap.getString("download_url", null));
            return;
        }
        Intent intent = new Intent();
        if (unlocktype == SystemActionType.phone_call) {
            intent.setAction("android.intent.action.DIAL");//DIAL
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "phone_call");
        } else if (unlocktype == SystemActionType.sms) {
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("vnd.android-dir/mms-sms");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "sms");
        } else if (unlocktype == SystemActionType.camera) {
            // Uses the camera package's launch Intent when there is one; a package without a
            // launch Intent, or no camera package at all, falls back to an image-capture Intent.
            String cameraPackageName = findCameraPackage();
            Intent unlockTypeIntent = intent;
            if (cameraPackageName != null) {
                unlockTypeIntent = appContext().getPackageManager().getLaunchIntentForPackage(cameraPackageName);
            }
            log.info("cameraPackageName = {}, unlockTypeIntent = {}", cameraPackageName, unlockTypeIntent);
            if (!TextUtils.isEmpty(cameraPackageName) && unlockTypeIntent != null) {
                intent = unlockTypeIntent;
            } else {
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            // SINGLE_TOP with CLEAR_TOP reuse an existing camera activity in its task instead of
            // stacking a new instance on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "camera");
        }
        log.debug("handleUnlockType intent={}", intent.toUri(0));
        AppLauncher.startIntentWithoutCheck(intent);
    }

    /**
     * Walks the installed packages from last to first and returns the first name containing
     * "camera" (case-sensitive), or null when none does.
     */
    private static String findCameraPackage() {
        PackageManager packageManager = appContext().getPackageManager();
        List<PackageInfo> packinfos = packageManager.getInstalledPackages(0);
        for (int  i = packinfos.size()-1; i >=0; i--) {
            String pkname = packinfos.get(i).packageName;
            if (pkname.contains("camera")) {
                return pkname;
            }
        }
        return null;
    }

}
