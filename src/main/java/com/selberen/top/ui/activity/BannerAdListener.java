/*
 * Reacts to banner ad callbacks from the Facebook ads SDK by toggling MainActivity's bannerLayout
 * and recording StatsAgent events keyed by the ad's placement id. Callback a shows the layout and
 * records both banner_receive and banner_show. onError hides the layout. b hides it and also
 * detaches bannerAd from it.
 */
package com.selberen.top.ui.activity;

import android.view.View;

import com.analytics.agent.StatsAgent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.selberen.top.util.Logger;

import java.util.HashMap;

class BannerAdListener implements AdListener
{
    final MainActivity mainActivity;

    BannerAdListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(Ad ad)
    {
        // Shows the banner container; onError and b set it INVISIBLE, which keeps its space in the
        // layout rather than collapsing it as GONE would.
        mainActivity.bannerLayout.setVisibility(View.VISIBLE);

        Logger.debug("MainActivity",
                "Banner 广告请求成功，" +
                        " 加统计:{banner_receive, banner_show}, ad = ["+ ad.getPlacementId() +"]");

        HashMap<String, String> params = new HashMap<>();
        // Appending "" turns a null placement id into the text "null" instead of failing, so the
        // map always gets a value; the same map is sent with both events below.
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(mainActivity.context, "banner_receive", params);
        StatsAgent.onEvent(mainActivity.context, "banner_show", params);
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        mainActivity.bannerLayout.setVisibility(View.INVISIBLE);
        Logger.debug("MainActivity",
                "Banner 广告请求失败, 加统计:{banner_overtime}, ad = ["+ ad
                +"], adError = [" + adError.a() +", "+ adError.b() +"]");
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        params.put("ad_type", "banner");
        StatsAgent.onEvent(mainActivity.context, "banner_overtime", params);
    }

    @Override
    public void b(Ad ad)
    {
        mainActivity.bannerLayout.setVisibility(View.INVISIBLE);
        Logger.debug("MainActivity",
                "点击Banner 广告， 加统计:{banner_open}, ad = ["+ ad.getPlacementId() +"]");
        // After this the layout no longer holds the banner view, even if the layout is made
        // visible again.
        mainActivity.bannerLayout.removeView(mainActivity.bannerAd);
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(mainActivity.context, "banner_open", params);
    }
}
