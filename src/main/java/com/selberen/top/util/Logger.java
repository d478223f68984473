/*
 * Static logging entry points called across the app with a tag and a message; every body is empty,
 * so callers still build the message strings but nothing is written anywhere.
 */
package com.selberen.top.util;

/**
 * Log calls are no-ops.
 */
public class Logger {
    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warning(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void logException(String tag, String msg, Throwable tr) {
    }
}
