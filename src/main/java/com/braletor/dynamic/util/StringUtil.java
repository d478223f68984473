/*
 * Keeps a shared random source and a table of letters and digits, and checks whether a string is
 * null or empty.
 */
package com.braletor.dynamic.util;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.util.Random;

public class StringUtil {
    private static char[] alphanumericChars;
    private static Logger log;
    private static transient Random random;

    static {
        log = LogManager.getLogger(StringUtil.class);
        random = new Random();
        alphanumericChars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }

    @Deprecated
    public static boolean isNullOrEmpty(String s) {
        // A string made only of spaces is not empty here, so it returns false.
        if (s == null || s.length() == 0) {
            return true;
        }
        return false;
    }
}
