package jp.co.welrovan.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

/**
 * Debug aids that only a debuggable build turns on.
 */
public class DebugUtil {
    private static final String TAG = "DebugUtil::";

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Log.i(TAG, "debuggable=" + debuggable);
        if (debuggable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // the game's web views can be inspected from a desktop browser
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
