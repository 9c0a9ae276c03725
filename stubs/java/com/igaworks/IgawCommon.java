package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the IGAWorks SDK's common entry point: no network work; each call writes one log
 * line tagged "IGAWorks" with the values it received.
 */
public class IgawCommon {
    private static final String TAG = "IGAWorks";

    public static void autoSessionTracking(Application application) {
        Log.i(TAG, "autoSessionTracking " + application.getPackageName());
    }

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void startSession(Activity activity) {
        Log.i(TAG, "startSession " + activity.getLocalClassName());
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }
}
