/*
 * Holds the global logging switches and the optional event reporter, and hands out one cached
 * AndroidLogger per tag. Loggers read isLoggable() and getReporter() on every write, so configure
 * and setEnabled also affect loggers created earlier.
 */
package com.braletor.logger;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LogManager {
    private static EventReporter reporter;
    private static Context appContext;
    private static boolean enabled = true;
    private static boolean debugEnabled = true;
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();
    private static final Logger noOpLogger = new NoOpLogger();

    /**
     * Finds the application context through reflection on ActivityThread and caches it; if the
     * lookup fails it returns null and tries again on the next call.
     */
    public static Context getContext() {
        if (appContext == null) {
            try {
                ClassLoader classLoader = Context.class.getClassLoader();
                Class<?> activityThreadClass = classLoader.loadClass("android.app.ActivityThread");
                Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[]{});
                currentActivityThread.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null, new Object[]{});
                Method getApplication = activityThreadClass.getDeclaredMethod("getApplication");
                getApplication.setAccessible(true);
                Application app = (Application) getApplication.invoke(activityThread);
                appContext = app.getApplicationContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    /**
     * Get logger by class.
     *
     * @param clazz
     *            Class of logger.
     * @return instance of logger.
     */
    public static Logger getLogger(Class clazz) {
        // Loggers are keyed by simple class name, so classes with the same simple name in
        // different packages share one logger and its report count.
        if (clazz == null) {
            return noOpLogger;
        }
        return getLogger(clazz.getSimpleName());
    }

    /**
     * Get logger by tag.
     *
     * @param tag
     *            Tag of logger.
     * @return instance of logger.
     */
    public static synchronized Logger getLogger(String tag) {
        if (tag == null) {
            return noOpLogger;
        }
        // The method is synchronized, so concurrent first calls for one tag create a single
        // logger.
        Logger logger = loggers.get(tag);

        if (logger == null) {
            logger = new AndroidLogger(tag);
            loggers.put(tag, logger);
        }

        return logger;
    }

    /**
     * Enable or disable all loggers.
     *
     * @param enabled
     *            <code>true</code> if enabled, otherwise <code>false</code>.
     */
    public static void setEnabled(boolean enabled) {
        LogManager.enabled = enabled;
    }

    /**
     * Sets the debug switch; a null reporter keeps the current one, so a reporter cannot be
     * removed through this method.
     */
    public  static void configure(boolean loggable, EventReporter reporter) {
        debugEnabled = loggable;
        if (reporter != null) {
            LogManager.reporter = reporter;
        }
    }

    /**
     * Both switches start true, so output is on until configure or setEnabled turns one off.
     */
    public static boolean isLoggable() {
        return debugEnabled && enabled;
    }

    public static EventReporter getReporter() {
        return reporter;
    }
}
