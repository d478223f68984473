package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's ad listener: a(Ad) loaded, onError(Ad, AdError),
 * b(Ad) clicked.
 */
public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);
}
