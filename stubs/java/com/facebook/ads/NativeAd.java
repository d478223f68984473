package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the ad network SDK's native ad. b() loads a placeholder creative (title,
 * call to action, cover and icon of plain colours) asynchronously on the main looper, with no
 * network; a(View, List) makes the listed views report clicks as b(ad), p() undoes that.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> clickableViews = new ArrayList<>();
    private AdListener listener;
    private String title;
    private String callToAction;
    private ab cover;
    private ab icon;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void b() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                title = "Placeholder ad";
                callToAction = "Open";
                cover = new ab("placeholder:cover", Color.BLUE);
                icon = new ab("placeholder:icon", Color.RED);
                if (listener != null) {
                    listener.a(NativeAd.this);
                }
            }
        });
    }

    public ab d() {
        return icon;
    }

    public ab e() {
        return cover;
    }

    public String f() {
        return title;
    }

    public String g() {
        return callToAction;
    }

    public void a(View view, List<View> views) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(NativeAd.this);
                }
            }
        };
        for (View v : views) {
            v.setOnClickListener(click);
            clickableViews.add(v);
        }
    }

    public void p() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
        }
        clickableViews.clear();
    }
}
