package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's banner size; c is the size the app passes.
 */
public class AdSize {
    public static final AdSize c = new AdSize();

    private AdSize() {
    }
}
