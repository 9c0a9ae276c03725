/*
 * Shows web pages in one WebView laid over the whole activity. loadurl creates the view on the UI
 * thread the first time, then loads each URL into it. goBack walks the view's history and, once it
 * is at the start, removes and destroys the view. is_show reports whether the view is up.
 */
package jp.co.welrovan.game;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The recommendation browser: a full-window web view over the game. BACK steps back in its
 * history, then closes it.
 */
public class RecmWebView {
    private static final String TAG = "RecmWebView::";

    public static boolean is_show = false;
    private static WebView webView = null;

    public static void loadurl(final Activity activity, final String url) {
        Log.i(TAG, "loadurl " + url);
        // Views may only be created and changed on the UI thread, so all of the work is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The view is reused across calls, so a second loadurl adds to the history instead
                // of stacking another view on top.
                if (webView == null) {
                    webView = new WebView(activity);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    int mp = ViewGroup.LayoutParams.MATCH_PARENT;
                    activity.addContentView(webView, new ViewGroup.LayoutParams(mp, mp));
                }
                webView.loadUrl(url);
                is_show = true;
            }
        });
    }

    public static void goBack() {
        if (webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Log.i(TAG, "close");
            ((ViewGroup) webView.getParent()).removeView(webView);
            // A destroyed WebView cannot be used again, so the field is cleared and the next
            // loadurl builds a new view.
            webView.destroy();
            webView = null;
            is_show = false;
        }
    }
}
