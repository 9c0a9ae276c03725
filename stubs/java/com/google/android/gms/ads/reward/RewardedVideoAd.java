package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for AdMob's reward video: no network work; a load succeeds at once, and show() covers
 * the window with a blank dark blue movie that, when tapped, rewards and closes. Calls that hand
 * it something write one log line tagged "AdMob".
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("AdMob", "RewardedVideoAd loadAd unit=" + adUnitId);
        this.adUnitId = adUnitId;
        loaded = true;
        // Fires at once, before loadAd returns, whereas the SDK loads over the network and calls
        // back later.
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("AdMob", "RewardedVideoAd show unit=" + adUnitId);
        loaded = false;
        View movie = new View(context);
        movie.setBackgroundColor(Color.rgb(0, 0, 96));
        movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
                // The reward here is always type "reward" and amount 1, whereas the SDK gives the
                // reward set up for the ad unit.
                listener.onRewarded(new RewardItem() {
                    public String getType() {
                        return "reward";
                    }

                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
        int mp = ViewGroup.LayoutParams.MATCH_PARENT;
        ((Activity) context).addContentView(movie, new ViewGroup.LayoutParams(mp, mp));
        listener.onRewardedVideoAdOpened();
    }

    public void resume(Context context) {
        Log.i("AdMob", "RewardedVideoAd resume");
    }

    public void pause(Context context) {
        Log.i("AdMob", "RewardedVideoAd pause");
    }

    public void destroy(Context context) {
        Log.i("AdMob", "RewardedVideoAd destroy");
    }
}
