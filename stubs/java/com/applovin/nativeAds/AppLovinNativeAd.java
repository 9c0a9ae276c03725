package com.applovin.nativeAds;

/**
 * Stand-in for an AppLovin native ad: the blank ad has only a title.
 */
public class AppLovinNativeAd {
    private final String title;

    AppLovinNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
