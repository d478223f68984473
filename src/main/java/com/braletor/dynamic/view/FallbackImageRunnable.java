/*
 * Runnable that switches the wrapper to its fallback look. It shows the cached bitmap fully
 * opaque, hides the render surface and reveals the gesture layer so slides can act on the image.
 */
package com.braletor.dynamic.view;

import android.view.View;

class FallbackImageRunnable implements Runnable {
    final WrapperEngineView view;

    FallbackImageRunnable(WrapperEngineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.log.debug("[onLuaError] [show imageView]");
        view.imageView.setVisibility(View.VISIBLE);
        view.imageView.setImageBitmap(view.bitmapCache);
        view.dynamicView.getView().setVisibility(View.GONE);
        view.setImageViewAlpha(1.0f);
        view.gestureDetectView.setVisibility(View.VISIBLE);
    }
}
