package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for an AdMob interstitial: no network work; a load succeeds at once, and show() covers
 * the window with a blank black ad that closes when tapped. Load and show write one log line
 * tagged "AdMob" each.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "InterstitialAd loadAd unit=" + adUnitId);
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("AdMob", "InterstitialAd show unit=" + adUnitId);
        loaded = false;
        View ad = new View(context);
        ad.setBackgroundColor(Color.BLACK);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
                adListener.onAdClosed();
            }
        });
        int mp = ViewGroup.LayoutParams.MATCH_PARENT;
        ((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(mp, mp));
        adListener.onAdOpened();
    }
}
