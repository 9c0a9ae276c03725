/*
 * Loads one AppLovin native ad and shows its title as white text on dark green in a TextView that
 * fills root's width and is 250 dp high. The view is built only after the load callback; until
 * then show and hide just record the wish in isShow, which the view applies when it is made.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;

/**
 * An AppLovin native ad in its root, hidden until shown.
 */
public class AppLovinNativeHelper {
    private static final String TAG = "AppLovinNativeHelper::";

    private Activity activity;
    private TextView adView = null;
    /**
     * The last show or hide request, kept so a view made after it is loaded starts with the right
     * visibility.
     */
    private boolean isShow = false;

    public AppLovinNativeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the activity used for the SDK, for the new view and for the UI-thread post.
     */
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void init(final ViewGroup root) {
        Log.i(TAG, "init");
        AppLovinSdk.getInstance(activity).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List<AppLovinNativeAd> ads) {
                // View work is posted to the UI thread with runOnUiThread, whichever thread the
                // load callback runs on.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        adView = new TextView(activity);
                        adView.setText(ads.get(0).getTitle());
                        adView.setTextColor(Color.WHITE);
                        adView.setBackgroundColor(Color.rgb(0, 96, 0));
                        adView.setGravity(Gravity.CENTER);
                        // Applies any show or hide made before the load finished.
                        adView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        root.removeAllViews();
                        root.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (250 * activity.getResources().getDisplayMetrics().density)));
                    }
                });
            }
        });
    }

    public void show() {
        setShow(true);
    }

    public void hide() {
        setShow(false);
    }

    private void setShow(boolean show) {
        isShow = show;
        // Before the ad view exists only the flag changes.
        if (adView != null) {
            adView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // a native ad has nothing to start or stop: these follow the activity for the log
    public void resume() {
        Log.d(TAG, "resume() isShow=" + isShow);
    }

    public void pause() {
        Log.d(TAG, "pause() isShow=" + isShow);
    }
}
