package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's internal switch that the app sets by reflection;
 * the stand-in only keeps it.
 */
public class i {
    private static boolean a;
}
