package com.facebook.ads;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * A plain stand-in for the ad network SDK's image loader: shows the image's solid colour in the
 * view, with no download.
 */
public class u {
    public static void a(ab image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(image.color));
    }
}
