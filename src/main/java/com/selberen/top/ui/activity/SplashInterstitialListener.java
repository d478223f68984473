/*
 * Handles interstitial ad callbacks for SplashActivity: it cancels the splash timeout once the ad
 * responds, shows or discards the ad depending on whether the splash is still on top, and records
 * StatsAgent events for each step. The openRecorded array comes from the loadInterstitialAd call
 * that created this listener, so only the first b callback per request records
 * interstitialad_open.
 */
package com.selberen.top.ui.activity;

import android.content.Context;

import com.analytics.agent.StatsAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.selberen.top.util.Logger;

import java.util.HashMap;

class SplashInterstitialListener implements InterstitialAdListener {

    final SplashActivity splashActivity;

    final Context context;

    final boolean[] openRecorded;

    SplashInterstitialListener(SplashActivity splashActivity, Context context, boolean[] openRecorded)
    {
        this.splashActivity = splashActivity;
        this.context = context;
        this.openRecorded = openRecorded;
    }

    @Override
    public void d(Ad ad) {
        Logger.debug("SplashActivity",
                "插屏广告消失, 加统计:{interstitialad_dismiss}, ad = [" + ad +"]");
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(context, "interstitialad_dismiss", params);
    }

    @Override
    public void a(Ad ad)
    {
        Logger.debug("SplashActivity", "插屏广告请求成功，加统计:{interstitialad_receive}" +
                ", ad = [" + ad.getPlacementId() +"]");

        // handler is only set on the non-first-start path, so c is only called on the ad when a
        // timeout was posted; removing the callback first stops the timeout from also starting
        // MainActivity.
        if (splashActivity.handler != null)
        {
            splashActivity.handler.removeCallbacks(splashActivity.timeoutRunnable);
            splashActivity.interstitialAd.c();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(context, "interstitialad_receive", params);

        // If another activity is already on top, for example MainActivity after the timeout fired
        // first, the ad is destroyed rather than kept.
        if (!splashActivity.isSplashOnTop())
        {
            splashActivity.destroyInterstitialAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        Logger.debug("SplashActivity",
                "插屏广告请求失败, 加统计:{interstitialad_overtime}, ad = [" + ad +"]"+
                        ", adError = [" + adError +"]"
        );

        if (splashActivity.handler != null)
            splashActivity.handler.removeCallbacks(splashActivity.timeoutRunnable);

        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        params.put("ad_type", "interstitialad");
        StatsAgent.onEvent(context, "interstitialad_overtime", params);

        // Leaves the splash only while it is still on top, so a timeout that already started
        // MainActivity is not repeated.
        if (splashActivity.isSplashOnTop())
            splashActivity.startMainActivity();

        splashActivity.destroyInterstitialAd();
    }

    @Override
    public void b(Ad ad)
    {
        Logger.debug("SplashActivity", "点击插屏广告: ad = [" + ad +"]");

        if (!openRecorded[0])
        {
            Logger.debug("SplashActivity", "只在点击特定位置时，添加点击统计:{interstitialad_open}");
            openRecorded[0] = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_id", ad.getPlacementId() + "");
            StatsAgent.onEvent(context, "interstitialad_open", params);
        }
    }

    @Override
    public void c(Ad ad)
    {
        Logger.debug("SplashActivity",
                "展示开屏广告，加统计:{interstitialad_show}, ad = [" + ad +"]");
        HashMap<String, String> params = new HashMap<>();
        // The placement id here comes from the activity's interstitialAd field rather than from
        // the ad argument.
        params.put("ad_id", splashActivity.interstitialAd.getPlacementId() + "");
        StatsAgent.onEvent(context, "interstitialad_show", params);
    }
}
