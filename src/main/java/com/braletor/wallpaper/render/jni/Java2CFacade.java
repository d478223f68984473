/*
 * Declares the native entry points of the rendering library and caches its version, which
 * getVersion queries from native code once and stores.
 */
package com.braletor.wallpaper.render.jni;

import com.braletor.plugin.card.impl.action.IAction;

public class Java2CFacade {
    // -1 until queried; 0 when the native library is not linked
    private static int cachedVersion = -1;

    public static int getVersion() {
        if (cachedVersion == -1) {
            try {
                cachedVersion = nativeVersion();
            } catch (UnsatisfiedLinkError e) {
                cachedVersion = 0;
            }
        }
        return cachedVersion;
    }

    private static native int nativeVersion();

    public static native void enableShowStatus(boolean enable);

    public static native void luaCallback(String env, String module, IAction[] params);

    public static native void setIsDebug(boolean isDebug);

    public static native void setSearchPaths(String[] paths);
}
