/*
 * Drives the launch screen: a ViewPager of guide images with clickable dot indicators, a banner ad
 * and a native ad requested on create with StatsAgent request events, and a button wired to
 * SettingsClickListener. The order in onCreate matters. findViews must run first, because it
 * creates the pages list and the adapter that setupPages fills and attaches; setupIndicators then
 * binds the dots. Page changes and dot clicks both go through selectIndicator, which keeps the
 * static currentPage that PageAdapter reads. A LockScreenHandler is created here so
 * startLockScreen can open the lock screen.
 */
package com.selberen.top.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.condisn.arf.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.selberen.top.lock.LockScreenHandler;
import com.selberen.top.ui.adapter.PageAdapter;
import com.selberen.top.util.Logger;
import com.selberen.top.util.WallpaperUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    Context context = this;
    PageAdapter pagerAdapter;
    LinearLayout indicatorLayout;
    LinearLayout extraLayout;
    AdView bannerAd;
    NativeAd nativeAd;
    RelativeLayout bannerLayout;
    private ViewPager viewPager;
    /**
     * Passed to the adapter by reference, so the views added here after the adapter is built are
     * the ones the pager shows.
     */
    ArrayList pages;
    ImageView[] indicators;
    /**
     * Static so that PageAdapter can read it through getCurrentPage; it persists across
     * MainActivity instances within the process.
     */
    private static int currentPage;
    static final int[] guideImages = {R.drawable.guide1, R.drawable.guide2};
    /**
     * Reset to true on every resume, so the native ad show event fires at most once per resume.
     */
    private boolean firstShow = true;
    private LockScreenHandler lockHandler;

    public static int getCurrentPage() {
        return currentPage;
    }

    /**
     * Takes the i-th child of indicatorLayout as dot i and stores i as its tag, which onClick
     * later reads back as the target page.
     */
    final void bindIndicator(int i) {
        indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
        indicators[i].setEnabled(true);
        indicators[i].setOnClickListener(this);
        indicators[i].setTag(Integer.valueOf(i));
    }

    private void goToPage(int index) {
        // Out-of-range indexes, including negative ones, are ignored.
        if ((index >= 0) && (index < indicators.length)) {
            viewPager.setCurrentItem(index);
        }
    }

    private void loadBannerAd() {
        // Instantiate an AdView view
        bannerAd = new AdView(getApplicationContext(),
                "YOUR_BANNER_PLACEMENT_ID", AdSize.c);

        // Add the ad view to your activity layout
        bannerAd.setAdListener(new BannerAdListener(this));
        bannerLayout.addView(bannerAd);
        Logger.info("MainActivity", "开始请求Banner广告，加统计:{banner_request}");
        bannerAd.a();
        StatsAgent.onEvent(context, "banner_request");
    }

    private void selectIndicator(int position) {
        // The newly selected dot is disabled and the previous one re-enabled; selecting the
        // current page again changes nothing. Example: on page 0, position 1 disables dot 1,
        // enables dot 0 and sets currentPage to 1.
        if (position >= 0 && position <= indicators.length - 1 && currentPage != position) {
            indicators[position].setEnabled(false);
            indicators[currentPage].setEnabled(true);
            currentPage = position;
        }
    }

    private void findViews() {
        pages = new ArrayList();
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new PageAdapter(pages);
        Button button = findViewById(R.id.set_theme);
        button.setOnClickListener(new SettingsClickListener(this));
        bannerLayout = findViewById(R.id.banner_layout);
    }

    /**
     * Start Lock Screen
     */
    final void startLockScreen() {
        lockHandler.openLockScreen();
    }

    private void setupPages() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // guide pages
        for (int i = 0; i < guideImages.length; i++) {
            ImageView page = new ImageView(this);
            page.setLayoutParams(params);
            page.setImageResource(guideImages[i]);
            pages.add(page);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void setupIndicators() {
        indicatorLayout = findViewById(R.id.linearLayout);
        // There is one more dot than there are guide images, so the layout needs at least
        // guideImages.length + 1 children, which is three with two guides.
        indicators = new ImageView[guideImages.length + 1];
        for (int i = 0; i < indicators.length; i++) {
            bindIndicator(i);
        }
        currentPage = 0;
        // The starting page's dot is disabled to mark it as selected, the same convention
        // selectIndicator uses.
        indicators[currentPage].setEnabled(false);
    }

    private void loadNativeAd() {
        // Instantiate a NativeAd object
        nativeAd = new NativeAd(getApplicationContext(), "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.a(new NativeAdListener(this));
        Logger.info("MainActivity", "开始请求原生广告，加统计:{nativeadview_request}");
        nativeAd.b();
        StatsAgent.onEvent(context, "nativeadview_request");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position guideImages.length is the slot after the guide images; the first time it is
        // selected after a resume, the native ad show event is logged with its placement id.
        if (position == guideImages.length) {
            if (firstShow) {
                Logger.debug("MainActivity", "firstShow = [" + firstShow + "]");
                HashMap<String, String> map = new HashMap<>();
                map.put("ad_id", nativeAd.getPlacementId() + "");
                StatsAgent.onEvent(context, "nativeadview_show", map);
                firstShow = false;
                Logger.info("MainActivity", "原生广告曝光统计:{nativeadview_show}");
            }
        }
        selectIndicator(position);
    }

    /**
     * 设置壁纸
     */
    protected void setWallpaper() {
        Logger.debug("MainActivity", "setWallpaper");
        // The picker opens only when this app's wallpaper service is not already the live
        // wallpaper; otherwise a short toast with R.string.using is shown.
        boolean isXiXiWallpaperActive = WallpaperUtils.isXiXiWallpaperActive(getApplicationContext());
        if (!isXiXiWallpaperActive) {
            showWallpaperPicker();
        } else {
            //提示壁纸正在使用
            Toast.makeText(getApplicationContext(), R.string.using, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示壁纸选择器
     */
    public void showWallpaperPicker() {
        Logger.debug("MainActivity", "showXiXiWallpaperPicker");
        // Posts through runOnUiThread, so the picker code runs on the UI thread even when this
        // method is called from another thread.
        this.runOnUiThread(new WallpaperPickerRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // Only the indicator dots register this listener, and each carries the Integer tag set in
        // bindIndicator; the pager moves to that page and the dot state is updated.
        int position = (Integer) v.getTag();
        goToPage(position);
        selectIndicator(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        //预加载ad
        Logger.info("MainActivity", "首次启动加载原生广告和Banner广告");
        loadBannerAd();
        loadNativeAd();
        setupPages();
        setupIndicators();
        com.facebook.ads.internal.k.a_2.a(false);
        lockHandler = new LockScreenHandler();
        //应用启动次数
        Logger.info("MainActivity", "应用启动统计:{app_launches}");
        StatsAgent.onEvent(context, "app_launches");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released and cleared only if it was created.
        if (bannerAd != null) {
            bannerAd.b();
            bannerAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("MainActivity", "onPause");
        StatsAgent.onPageEnd("MainActivity");
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("MainActivity", "onResume");
        firstShow = true;
        StatsAgent.onPageStart("MainActivity");
        StatsAgent.onResume(this);
    }

}
