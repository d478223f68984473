/*
 * Loads the engine's native library under a lock, then pushes debug and status switches into it.
 * Each library is first tried with System.loadLibrary; if that throws, its file path is looked up
 * through ClassLoader.findLibrary, first on the parent of this class's loader and then on the
 * engine package's loader, and loaded with System.load. Successful loads are remembered by name so
 * a library is not loaded twice, and the loaded flag reports that loadLibraries has run to
 * completion.
 */
package com.braletor.wallpaper.render.jni;

import android.content.Context;
import android.content.pm.PackageManager;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class NativeLibLoader {
    private static Logger logger = LogManager.getLogger(NativeLibLoader.class);
    /**
     * Maps a library name to true once loaded; a missing or false entry means it still has to be
     * loaded.
     */
    private static Map<String, Boolean> loadedLibraries = new HashMap<>();
    private static boolean debugSettingsPending = true;
    private static boolean loaded = false;

    private static ReentrantLock loadLock = new ReentrantLock();

    private static void loadLibrary(String libName) {
        if (libName != null) {
            Boolean isLoaded = loadedLibraries.get(libName);
            // A null name is ignored, and a name already marked true returns without loading
            // again.
            if (isLoaded == null || !isLoaded) {
                logger.debug("doLoadLibrary5 so_path={}", libName);
                try {
                    System.loadLibrary(libName);
                    loadedLibraries.put(libName, true);
                } catch (Throwable th) {
                    // Fall back to resolving the library path through a class loader
                    try {
                        logger.debug("load so from system step 1");
                        // findLibrary is protected on ClassLoader, so it is fetched reflectively
                        // and opened with setAccessible before being invoked.
                        Method findMethod = ClassLoader.class.getDeclaredMethod("findLibrary",
                                new Class[] { String.class });
                        logger.debug("load so from system step 2");
                        findMethod.setAccessible(true);
                        ClassLoader classloader = NativeLibLoader.class.getClassLoader()
                                .getParent();
                        logger.debug("load so from system step 3 loader:{}", classloader);
                        String path = (String) findMethod.invoke(classloader, libName);
                        logger.debug("load so from system step 4 path:{}", path);
                        // A null path means that loader does not know the library; a package
                        // context of the engine, created with its code included and security
                        // checks ignored, supplies a second loader to ask.
                        if (path == null) {
                            // Retry with the class loader of the engine's package context
                            Context ctx = LogManager.getContext();
                            try {
                                Context context = ctx.createPackageContext(
                                        DynamicEngine.getContext().getPackageName(),
                                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                                classloader = context.getClassLoader();
                                logger.debug("load so from system step 3 loader :{}", classloader);
                                path = (String) findMethod.invoke(classloader, libName);
                                logger.debug("load so from system step 4 path :{}", path);
                            } catch (PackageManager.NameNotFoundException e) {
                                logger.error(Assignee.yanlei, e);
                            }
                        }

                        // If both lookups return null, System.load throws and the outer catch only
                        // logs it; the name stays unmarked, so a later call tries again.
                        System.load(path);
                        loadedLibraries.put(libName, true);
                        logger.debug("load so from system compatible one shell bug");
                    } catch (Throwable e) {
                        logger.error(Assignee.nibaogang, e);
                    }
                }
            }
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean loadLibraries() {
        try {
            // The lock serializes callers, so two threads never load or configure the library at
            // the same time.
            loadLock.lock();
            logger.debug("loadLibrary[begin]");

            String[] libNames = null;
            // Both branches pick the same single library, so the so_min switch does not change
            // which library is loaded.
            if (FeatureSwitch.so_min.isEnabled()) {
                libNames = new String[] { "_dynamic" };
            } else {
                // SDL audio's native methods live in the same library, so the full set is that one.
                libNames = new String[] { "_dynamic" };
            }

            if (libNames != null) {
                for (String libName : libNames) {
                    logger.debug("loadLibrary library={} start", libName);
                    loadLibrary(libName);
                    logger.debug("loadLibrary library={} end", libName);
                }
            }

            // These native calls need the library loaded by the loop above; setIsDebug and
            // enableShowStatus are not guarded, so a link error from them leaves this method after
            // the finally releases the lock.
            if (debugSettingsPending) {
                logger.debug("loadLibrary call native method");
                Java2CFacade.setIsDebug(FeatureSwitch.log.isEnabled());
                Java2CFacade.enableShowStatus(FeatureSwitch.render_show_status.isEnabled());
                logger.debug("loadLibrary so version : {}", Java2CFacade.getVersion());
            }

            // Reached only if the native setup did not throw; a library load failure alone is
            // logged inside loadLibrary and does not stop this, so true is returned in that case
            // as well.
            loaded = true;

            logger.debug("loadLibrary[end]");
        } finally {
            loadLock.unlock();
        }
        return true;
    }
}
