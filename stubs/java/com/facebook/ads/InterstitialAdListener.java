package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's interstitial listener: c(Ad) displayed, d(Ad)
 * dismissed.
 */
public interface InterstitialAdListener extends AdListener {
    void c(Ad ad);

    void d(Ad ad);
}
