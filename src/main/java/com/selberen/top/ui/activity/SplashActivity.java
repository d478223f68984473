/*
 * Shows the splash screen and then moves to MainActivity by one of two paths chosen by the
 * first_start preference. On a first start the splash animation runs and SplashAnimationListener
 * starts MainActivity when it ends. On later starts a 3 second TimeoutRunnable is posted and an
 * interstitial is requested, and the timeout or SplashInterstitialListener decides what happens
 * next. handler, timeoutRunnable and interstitialAd are package-visible so those helper classes
 * can cancel the timeout and show or destroy the ad.
 */
package com.selberen.top.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.analytics.agent.StatsAgent;
import com.condisn.arf.R;
import com.facebook.ads.InterstitialAd;
import com.selberen.top.util.Logger;

import java.util.List;

public class SplashActivity extends Activity
{
    private final String tag = "SplashActivity";
    /**
     * Stays null on a first start, which is how the ad listener and onDestroy tell that no timeout
     * was posted.
     */
    Handler handler;

    Runnable timeoutRunnable = new TimeoutRunnable(this);

    InterstitialAd interstitialAd;

    final void startMainActivity()
    {
        Logger.info(tag, "startMain()" + ", 结束启动页，跳转主界面");
        startActivity(new Intent(this, MainActivity.class));
        // Fade in and out replaces the default activity transition; finish removes the splash from
        // the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    final void destroyInterstitialAd()
    {
        // The null check lets this be called from both onDestroy and the ad listener without
        // acting twice, and clearing the field stops later callers from using the destroyed ad.
        if (interstitialAd != null)
        {
            interstitialAd.b();
            interstitialAd = null;
        }
    }

    final boolean isSplashOnTop()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // A null or empty task list counts as on top, so callers still go on to MainActivity.
        if (tasks == null || tasks.isEmpty())
            return true;

        // 获取栈顶Activity的类名
        String topClassName = tasks.get(0).topActivity.getClassName();

        Logger.info(tag, "topClassName: " + topClassName);

        // 判断栈顶Activity是否为启动页
        return SplashActivity.class.getName().equals(topClassName);
    }

    public void loadInterstitialAd(Context context)
    {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        // A one-element array gives the listener a mutable flag; a fresh one per load means each
        // request can record interstitialad_open once.
        final boolean[] openRecorded = {false};
        interstitialAd.setAdListener(new SplashInterstitialListener(this, context, openRecorded));
        Logger.info(tag, "开始请求插屏广告, 加统计:{interstitialad_request}");
        interstitialAd.a();
        StatsAgent.onEvent(context, "interstitialad_request");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView imageView = findViewById(R.id.splash_image);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);//获取系统sp单例
        // An absent key reads as true, so a fresh install or cleared data takes the animation
        // path.
        boolean isFirst = sp.getBoolean("first_start", true);
        Logger.warning(tag, "启动页是否展示插屏广告：" + !isFirst);
        if (isFirst) //首次启动或清除数据后再次启动，补加动画
        {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
            animation.setAnimationListener(new SplashAnimationListener(this));
            imageView.startAnimation(animation);
            // apply writes asynchronously; the next launch reads false and takes the interstitial
            // path.
            sp.edit().putBoolean("first_start", false).apply(); //标识软件启动过
        }
        else
        {
            handler = new Handler();
            handler.postDelayed(timeoutRunnable, 3000);
            loadInterstitialAd(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.info(tag, "onDestroy");

        destroyInterstitialAd();

        if (handler != null)
        {
            // Cancels a pending timeout so it cannot call isSplashOnTop or startMainActivity after
            // the activity is gone.
            handler.removeCallbacks(timeoutRunnable);
            Logger.info(tag, "remove runnable");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.debug(tag, "onPause");
        StatsAgent.onPageEnd(tag);
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.debug(tag, "onResume");
        StatsAgent.onPageStart(tag);
        StatsAgent.onResume(this);
    }
}
