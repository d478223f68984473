/*
 * Caches one KeyguardManager and one KeyguardLock per tag in static fields, so repeated disable
 * and reenable calls for the same tag act on the same lock object. disableKeyguard creates or
 * reuses the tag's lock through getKeyguardLock, while reenableKeyguard only looks up an existing
 * one, so a tag has to be disabled before a reenable has any effect. isKeyguardLocked goes through
 * getKeyguardLock with a null tag only to make sure the manager has been fetched.
 */
package com.selberen.top.lock;

import android.app.KeyguardManager;
import android.content.Context;

import com.selberen.top.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class KeyguardHelper {
    /**
     * Fetched from the first Context passed in and then kept for the life of the process; contexts
     * passed to later calls are ignored.
     */
    private static KeyguardManager keyguardManager = null;
    /**
     * Maps a tag string to its KeyguardLock; an entry is added on the first request for that tag
     * and is never removed.
     */
    private static Map keyLocks = new HashMap();

    public static synchronized KeyguardManager.KeyguardLock getKeyguardLock(Context context, String lockTag) {
        //Use the context to get the KM (for the first call only)
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            Logger.debug("ManageKeyguard", "we had to get the KM.");
        }
        KeyguardManager.KeyguardLock kl = null;
        // A null tag skips the map and returns null, which lets callers set up the manager without
        // creating a lock.
        if (lockTag != null) {
            if (keyLocks.get(lockTag) == null) {
                keyLocks.put(lockTag, keyguardManager.newKeyguardLock(lockTag));
            }
            kl = (KeyguardManager.KeyguardLock) keyLocks.get(lockTag);
        }
        return kl;
    }

    public static synchronized void reenableDefaultKeyguard() {
        reenableKeyguard("ManageKeyguard");
    }

    public static synchronized void disableDefaultKeyguard(Context context) {
        disableKeyguard(context, "ManageKeyguard");
    }

    public static synchronized void reenableKeyguard(String lockTag) {
        try {
            KeyguardManager.KeyguardLock kl = (KeyguardManager.KeyguardLock) keyLocks.get(lockTag);
            if (kl != null) {
                Logger.debug("ManageKeyguard", "reenable Keyguard kl " + kl);
                kl.reenableKeyguard();
            }
        } catch (Exception e) {
            Logger.error("ManageKeyguard", e.toString());
        }

    }

    public static synchronized void disableKeyguard(Context context, String lockTag) {
        try {
            KeyguardManager.KeyguardLock kl = getKeyguardLock(context, lockTag);

            Logger.debug("ManageKeyguard", "disable Keyguard km " + keyguardManager + "+ kl " + kl);
            kl.disableKeyguard();
        } catch (Exception e) {
            Logger.error("ManageKeyguard", e.toString());
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        getKeyguardLock(context, null);
        boolean isLocked = false;
        try {
            isLocked = keyguardManager.isKeyguardLocked();
        } catch (Exception e) {
            Logger.error("ManageKeyguard", e.toString());
        }
        return isLocked;
    }
}
