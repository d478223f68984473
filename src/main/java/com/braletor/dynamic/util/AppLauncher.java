/*
 * Starts activities through the Android Context and resolves the launcher activity of an installed
 * package. Every start goes through startOwnIntent and then tryStartActivity, which turns any
 * exception into a false result. The checked variants first pin the intent to this app's own
 * package and tag it with an "intent_check" extra. startIntentWithoutCheck sends the intent
 * unchanged. launchPackageMainActivity queries the launcher activities of a package and starts the
 * first one it finds.
 */
package com.braletor.dynamic.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.config.Assignee;

import java.util.ArrayList;
import java.util.List;

public class AppLauncher {
    private static Logger log = LogManager.getLogger(AppLauncher.class);

    private static Context getAppContext() {
        return DynamicEngine.getContext();
    }

    private static Intent createLauncherIntent(ComponentName name, int flags) {
        Intent ret = new Intent("android.intent.action.MAIN");
        ret.addCategory("android.intent.category.LAUNCHER");
        ret.setComponent(name);
        ret.setFlags(flags);
        return ret;
    }

    /**
     * Returns the activities of pkgName that declare MAIN and LAUNCHER, as ResolveInfo elements.
     * The result is never null; it is an empty list when nothing matches.
     */
    public static List queryLauncherActivities(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.setPackage(pkgName);
        List list = packageManager.queryIntentActivities(mainIntent, 0);
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public static boolean startIntent(Context context, Intent intent) {
        return startOwnIntent(context, intent, true);
    }

    private static boolean startOwnIntent(Context context, Intent intent, boolean check) {
        // With check on, the intent can only resolve inside this app, because its package is set
        // to the caller's own package name. A null intent is passed on without change.
        if (check && intent != null) {
            intent.setPackage(context.getPackageName());
            intent.putExtra("intent_check", "mini");
        }
        return tryStartActivity(context, intent);
    }

    public static boolean startInAppIntent(Intent intent) {
        return startOwnIntent(getAppContext(), intent, true);
    }

    public static boolean launchPackageMainActivity(String packageName, Context context) {
        boolean result = false;
        // The given context is used only for the query; the start itself goes through the engine's
        // context.
        List infoList = queryLauncherActivities(context, packageName);
        log.info("list size:{} packageName:{}", Integer.valueOf(infoList.size()), packageName);
        if (infoList.size() > 0) {
            // When a package has several launcher activities, only the first match is started.
            ResolveInfo info = (ResolveInfo) infoList.get(0);
            String pkgname = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            ComponentName cn = new ComponentName(pkgname, className);
            log.info("CrossHandler StartActivity ClassName == {}", className);
            // NEW_TASK lets the start succeed from a context that is not an activity.
            startIntentWithoutCheck(createLauncherIntent(cn, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
            // true means a launcher activity was found. It does not report whether the start
            // succeeded, because the boolean from startIntentWithoutCheck is ignored.
            result = true;
        }
        return result;
    }

    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            log.error(Assignee.nibaogang, e);
            return false;
        }
    }

    public static boolean startIntentWithoutCheck(Intent intent) {
        return startOwnIntent(getAppContext(), intent, false);
    }
}
