package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain stand-in for the ad network SDK's banner view. a() loads a placeholder creative
 * asynchronously on the main looper, with no network; a click reports b(ad); b() destroys.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(AdView.this);
                }
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The creative is a light gray backdrop with an "Ad" label built here, whereas the
                // real SDK renders a creative it has downloaded.
                setBackgroundColor(Color.LTGRAY);
                TextView text = new TextView(getContext());
                text.setText("Ad");
                addView(text);
                if (listener != null) {
                    listener.a(AdView.this);
                }
            }
        });
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        removeAllViews();
    }
}
