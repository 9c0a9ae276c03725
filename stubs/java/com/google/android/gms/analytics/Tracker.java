package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for an Analytics tracker: no network work; a hit sent becomes one log line tagged
 * "GoogleAnalytics" with the tracking id, the screen and the hit's fields.
 */
public class Tracker {
    private final String trackingId;
    private boolean advertisingIdCollection;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", "send tid=" + trackingId + " screen=" + screenName
                + " adid=" + advertisingIdCollection + " " + new TreeMap<>(hit));
    }
}
