package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * A plain stand-in for the ad network SDK's interstitial ad. a() loads asynchronously on the main
 * looper, with no network; c() shows the ad in InterstitialAdActivity and reports c(ad); b()
 * destroys.
 */
public class InterstitialAd implements Ad {
    /**
     * The ad last shown, read by InterstitialAdActivity.
     */
    static InterstitialAd showing;

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(InterstitialAd.this);
                }
            }
        });
    }

    public void c() {
        showing = this;
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.c(this);
        }
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
