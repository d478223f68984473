/*
 * Builds a native ad page from the Facebook SDK native ad held by MainActivity and inserts it into
 * the guide pager after the guide images. Callback a fills the inflated layout_native views,
 * registers the clickable views, shows the extra indicator and adds the page; b takes that page
 * and indicator out again; onError only records a failure event. State is shared through
 * MainActivity's nativeAd, extraLayout, indicators, pages and pagerAdapter, so a must have added
 * the page before b runs for the removal to hit the ad page.
 */
package com.selberen.top.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.StatsAgent;
import com.condisn.arf.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ab;
import com.facebook.ads.u;
import com.selberen.top.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class NativeAdListener implements AdListener {

    final MainActivity mainActivity;

    NativeAdListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(Ad ad) {

        Logger.debug("MainActivity",
                "原生广告请求成功，加统计:{nativeadview_receive}, ad = [" + ad +"]");

        // Identity check: callbacks for any ad object other than the current mainActivity.nativeAd
        // are logged above but build no page and record no receive event.
        if (ad != mainActivity.nativeAd)
            return;

        mainActivity.nativeAd.p();

        String adTitle = mainActivity.nativeAd.f();
        ab adCoverImage = mainActivity.nativeAd.e();
        ab adIcon = mainActivity.nativeAd.d();
        String adCallToAction = mainActivity.nativeAd.g();

        Logger.warning("MainActivity", "cover: "+ adCoverImage.a() +
                ", icon: "+ adIcon.a() +", title: "+ adTitle +", action: "+ adCallToAction);

        // Inflated with no parent, then kept in mainActivity.extraLayout so the pager and the
        // AdChoicesView insertion below work on the same view.
        mainActivity.extraLayout = (LinearLayout) LayoutInflater.from(mainActivity)
                .inflate(R.layout.layout_native, null);

        ImageView adCoverImageView = mainActivity.extraLayout.findViewById(R.id.native_cover_image);
        ImageView adIconView = mainActivity.extraLayout.findViewById(R.id.native_icon);
        TextView adTitleView = mainActivity.extraLayout.findViewById(R.id.native_title);
        Button adCallToActionButton = mainActivity.extraLayout.findViewById(R.id.native_call_to_action);

        u.a(adCoverImage, adCoverImageView);
        u.a(adIcon, adIconView);
        adTitleView.setText(adTitle);
        adCallToActionButton.setText(adCallToAction);

        AdChoicesView adChoicesView = new AdChoicesView(mainActivity, mainActivity.nativeAd, true);
        // Index 0 puts the AdChoicesView before every inflated child of the layout.
        mainActivity.extraLayout.addView(adChoicesView, 0);

        // Only the button, cover and icon are passed to nativeAd.a as clickable; the title view is
        // left out.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adCallToActionButton);
        clickableViews.add(adCoverImageView);
        clickableViews.add(adIconView);
        mainActivity.nativeAd.a(mainActivity.extraLayout, clickableViews);

        // The ad indicator sits one past the guide pages. With 2 guide images it is indicators[2].
        mainActivity.bindIndicator(MainActivity.guideImages.length);
        mainActivity.indicators[MainActivity.guideImages.length].setVisibility(View.VISIBLE);
        // b removes the last entry of pages, so this page must stay last for b to take out the
        // right one.
        mainActivity.pagerAdapter.addPage(mainActivity.extraLayout);

        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(mainActivity.context, "nativeadview_receive", params);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.debug("MainActivity",
                "原生广告请求失败, 加统计:{nativeadview_overtime}, ad = ["+ ad
                +"], error = ["+ adError.a() +", "+ adError.b() +"]");
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        params.put("ad_type", "nativeadview");
        StatsAgent.onEvent(mainActivity.context, "nativeadview_overtime", params);
    }

    @Override
    public void b(Ad ad)
    {
        Logger.debug("MainActivity",
                "点击原生广告，加统计:{nativeadview_open}, ad = ["+ ad.getPlacementId() +"]");
        // Example: with two guide images plus the ad page, pages.size() is 3, so index 2 is
        // removed, and indicators[2] is detached on the next line.
        mainActivity.pagerAdapter.removePage(mainActivity.pages.size()-1);
        mainActivity.indicatorLayout.removeView(mainActivity.indicators[MainActivity.guideImages.length]);

        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", ad.getPlacementId() + "");
        StatsAgent.onEvent(mainActivity.context, "nativeadview_open", params);
    }
}
