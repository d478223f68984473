package com.facebook.ads.internal.k;

/**
 * A plain stand-in for the ad network SDK's internal switch that MainActivity sets; the stand-in
 * has nothing it switches.
 */
public class a_2 {
    public static void a(boolean value) {
    }
}
