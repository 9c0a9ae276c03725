package com.chartboost.sdk.Tracking;

import android.util.Log;

/**
 * Stand-in for Chartboost's purchase tracking: a purchase report becomes one log line tagged
 * "Chartboost".
 */
public class CBAnalytics {
    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
                                                         String currency, String productId,
                                                         String purchaseData, String purchaseSignature) {
        // Nothing reaches Chartboost here, unlike the SDK, which reports the purchase to its
        // servers.
        Log.i("Chartboost", "trackInAppGooglePlayPurchaseEvent title=" + title + " description=" + description
                + " price=" + price + " currency=" + currency + " productId=" + productId
                + " purchaseData=" + purchaseData + " signature=" + purchaseSignature);
    }
}
