package com.braletor.render.lib;

import android.content.Context;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.wallpaper.render.jni.NativeLibLoader;

/**
 * Process-wide state of the renderer: the context, the callback for its events, and whether it
 * plays and with sound. All state is static.
 */
public class MiniRenderHelper {
    private static Logger log = LogManager.getLogger(MiniRenderHelper.class);

    private static Context context = null;
    private static MiniRenderCallback callback = null;
    private static boolean playing = false;
    private static boolean soundEnabled = true;

    /**
     * Runs before the native library is linked, so it only keeps the context and the callback.
     */
    public static void init(Context context, MiniRenderCallback callback) {
        log.debug("init[context={},callback={}]", context, callback);
        MiniRenderHelper.context = context;
        MiniRenderHelper.callback = callback;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The renderer's entries for its events, one per MiniRenderCallback method. Before init there
     * is no callback and the event is dropped.
     */
    public static boolean onNativeEvent(String funcName, String dat, int x, int y) {
        return callback != null && callback.onNativeEvent(funcName, dat, x, y);
    }

    public static void onEvent(String funcName, String dat) {
        if (callback != null) {
            callback.onEvent(funcName, dat);
        }
    }

    public static void onRectEvent(String funcName, String dat, int x, int y, int width, int height) {
        if (callback != null) {
            callback.onRectEvent(funcName, dat, x, y, width, height);
        }
    }

    public static void onPause() {
        playing = false;
        applyState();
    }

    public static void onResume() {
        playing = true;
        applyState();
    }

    public static void enableSound(boolean on) {
        soundEnabled = on;
        applyState();
    }

    /**
     * Before the library is linked the state is only kept; the next call after linking hands it
     * to the renderer.
     */
    private static void applyState() {
        log.debug("applyState[playing={},sound={},loaded={}]", playing, soundEnabled, NativeLibLoader.isLoaded());
        if (NativeLibLoader.isLoaded()) {
            nativeSetState(playing, soundEnabled);
        }
    }

    private static native void nativeSetState(boolean playing, boolean soundEnabled);
}
