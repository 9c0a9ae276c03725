package com.applovin.nativeAds;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppLovin's native ad service: no network work; a load serves blank ads at once and
 * writes one log line tagged "AppLovin".
 */
public class AppLovinNativeAdService {
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        Log.i("AppLovin", "loadNativeAds count=" + count);
        List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new AppLovinNativeAd("AppLovin ad"));
        }
        listener.onNativeAdsLoaded(ads);
    }
}
