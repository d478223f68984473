/*
 * Runnable that makes the wrapper's cover image fully transparent by setting its alpha to zero.
 */
package com.braletor.dynamic.view;

class FadeOutImageRunnable implements Runnable {
    final WrapperEngineView view;

    FadeOutImageRunnable(WrapperEngineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setImageViewAlpha(0f);
    }
}
