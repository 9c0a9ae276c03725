package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: no network work; caching a location serves a blank ad at once,
 * and showing it covers the window with a blank ad (purple for a reward movie, orange for an
 * interstitial) that, when tapped, rewards (a movie), closes and is dismissed. Each call writes
 * one log line tagged "Chartboost".
 */
public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Set<String> cachedMovies = new HashSet<>();
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static Activity activity;

    public static void startWithAppId(Activity host, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId appId=" + appId + " appSignature=" + appSignature);
        activity = host;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity host) {
        lifecycle("onCreate", host);
    }

    public static void onStart(Activity host) {
        lifecycle("onStart", host);
    }

    public static void onResume(Activity host) {
        lifecycle("onResume", host);
    }

    public static void onPause(Activity host) {
        Log.i(TAG, "onPause " + host.getLocalClassName());
    }

    public static void onStop(Activity host) {
        Log.i(TAG, "onStop " + host.getLocalClassName());
    }

    public static void onDestroy(Activity host) {
        Log.i(TAG, "onDestroy " + host.getLocalClassName());
        if (activity == host) {
            activity = null;
        }
    }

    private static void lifecycle(String call, Activity host) {
        Log.i(TAG, call + " " + host.getLocalClassName());
        activity = host;
    }

    /**
     * Caching always succeeds at once with no network, so didCacheRewardedVideo is called inside
     * this call, where the real SDK reports later and can fail to load.
     */
    public static void cacheRewardedVideo(String location) {
        Log.i(TAG, "cacheRewardedVideo " + location);
        cachedMovies.add(location);
        delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedMovies.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        Log.i(TAG, "showRewardedVideo " + location);
        cachedMovies.remove(location);
        cover(Color.rgb(96, 0, 128), new Runnable() {
            public void run() {
                // The reward is always 1 here, while the real SDK passes the amount set up for the
                // location.
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }

    public static void cacheInterstitial(String location) {
        Log.i(TAG, "cacheInterstitial " + location);
        cachedInterstitials.add(location);
        delegate.didCacheInterstitial(location);
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        Log.i(TAG, "showInterstitial " + location);
        cachedInterstitials.remove(location);
        cover(Color.rgb(255, 140, 0), new Runnable() {
            public void run() {
                delegate.didDismissInterstitial(location);
            }
        });
    }

    private static void cover(int color, final Runnable onTap) {
        View ad = new View(activity);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
                onTap.run();
            }
        });
        int mp = ViewGroup.LayoutParams.MATCH_PARENT;
        activity.addContentView(ad, new ViewGroup.LayoutParams(mp, mp));
    }
}
