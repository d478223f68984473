/*
 * Forwards the end of the splash animation to SplashActivity.startMainActivity; start and repeat
 * events are ignored, so leaving happens only when the animation ends.
 */
package com.selberen.top.ui.activity;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener
{
    final SplashActivity splashActivity;
    SplashAnimationListener(SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        splashActivity.startMainActivity();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
