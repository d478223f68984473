package com.facebook.ads.internal.k;

/**
 * A plain stand-in for the ad network SDK's internal switch that MainActivity sets; the stand-in
 * only keeps it.
 */
public class a_2 {
    private static boolean enabled;

    public static void a(boolean value) {
        enabled = value;
    }
}
