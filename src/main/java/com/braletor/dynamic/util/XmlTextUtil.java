/*
 * Decodes UTF-8 byte arrays into strings, and holds the XML escape sequences for quote, ampersand,
 * less-than and greater-than as character arrays.
 */
package com.braletor.dynamic.util;

import java.nio.charset.Charset;

public class XmlTextUtil {
    private static final char[] quotEntity;
    private static final char[] ampEntity;
    private static final char[] ltEntity;
    private static final char[] gtEntity;

    public XmlTextUtil() {
    }

    public static String decodeUtf8(byte[] bytes) {
        // A null array gives null; otherwise the whole array is decoded.
        return bytes == null ? null : decodeUtf8Range(bytes, 0, bytes.length);
    }

    public static String decodeUtf8Range(byte[] bytes, int offset, int count) {
        String ret = "";

        try {
            // An offset and count that reach past the end of the array make the String constructor
            // throw IndexOutOfBoundsException.
            ret = bytes == null ? null : new String(bytes, offset, count, Charset.forName("UTF-8"));
        } catch (OutOfMemoryError e) {
            ;
        }

        return ret;
    }

    static {
        quotEntity = "&quot;".toCharArray();
        ampEntity = "&amp;".toCharArray();
        ltEntity = "&lt;".toCharArray();
        gtEntity = "&gt;".toCharArray();
    }
}
