/*
 * Builds one AdMob native express view for a unit, puts it alone in the given root and starts
 * loading it while hidden. show and hide only switch its visibility; resume and pause are passed
 * to the view.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * An AdMob native ad of one unit in its root, hidden until shown.
 */
public class AdmobNativeHelper {
    private static final String TAG = "AdmobNativeHelper::";

    private final Activity activity;
    private NativeExpressAdView adView = null;

    public AdmobNativeHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(String unitId, ViewGroup root) {
        Log.i(TAG, "init unit=" + unitId);
        adView = new NativeExpressAdView(activity);
        // AdSize takes its width and height in dp.
        adView.setAdSize(new AdSize(320, 250));
        adView.setAdUnitId(unitId);
        adView.setVisibility(View.GONE);
        // Anything already in root is removed, so the ad is its only child.
        root.removeAllViews();
        root.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        adView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        adView.setVisibility(View.GONE);
    }

    public void resume() {
        adView.resume();
    }

    public void pause() {
        adView.pause();
    }
}
