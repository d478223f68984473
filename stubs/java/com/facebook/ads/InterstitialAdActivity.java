package com.facebook.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain stand-in for the ad network SDK's interstitial activity: shows a plain placeholder for
 * the ad InterstitialAd.c() hands it; a click reports b(ad), closing reports d(ad).
 */
public class InterstitialAdActivity extends Activity {
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.showing;
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        layout.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && ad.listener != null) {
                    ad.listener.b(ad);
                }
            }
        });
        // The screen is a dark gray placeholder with a centred white label, whereas the real SDK's
        // activity renders the downloaded creative.
        setContentView(layout);
    }

    @Override
    public void finish() {
        super.finish();
        if (ad != null && ad.listener != null) {
            ad.listener.d(ad);
        }
    }
}
