package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's ad: what every listener callback is handed.
 */
public interface Ad {
    String getPlacementId();
}
