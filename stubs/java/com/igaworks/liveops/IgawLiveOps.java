package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks LiveOps: each call writes one log line tagged "IGAWorks".
 */
public class IgawLiveOps {
    public static void initialize(Context context) {
        Log.i("IGAWorks", "LiveOps initialize");
    }

    public static void resume(Activity activity) {
        Log.i("IGAWorks", "LiveOps resume");
    }
}
