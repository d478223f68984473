package com.facebook.ads;

/**
 * A plain stand-in for the ad network SDK's native ad image: a() its url. The stand-in's image
 * is a plain solid colour, shown by u.a.
 */
public class ab {
    private final String url;
    final int color;

    ab(String url, int color) {
        this.url = url;
        this.color = color;
    }

    public String a() {
        return url;
    }
}
