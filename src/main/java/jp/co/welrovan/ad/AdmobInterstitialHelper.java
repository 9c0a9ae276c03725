/*
 * Keeps one AdMob interstitial of a single unit. init creates it and starts loading; after each
 * close it loads again so the next show has an ad. Calls before init meet a null ad.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial of one unit, loaded again after each showing.
 */
public class AdmobInterstitialHelper {
    private static final String TAG = "AdmobInterstitialHelper::";

    private final Activity activity;
    private InterstitialAd interstitialAd = null;

    public AdmobInterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    public void initAdmobInterstatial(String unitId) {
        Log.i(TAG, "initAdmobInterstatial unit=" + unitId);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed");
                // Reloads on close so a fresh ad is ready for the next show.
                forceReloadAdmobInterstatial();
            }
        });
        forceReloadAdmobInterstatial();
    }

    public boolean isReadyAdmobInterstatial() {
        return interstitialAd.isLoaded();
    }

    public void forceReloadAdmobInterstatial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAdmobInterstatial() {
        // When no ad is loaded nothing is shown and nothing is reported to the caller.
        if (isReadyAdmobInterstatial()) {
            interstitialAd.show();
        }
    }
}
