/*
 * Drives one AdMob rewarded video for a unit through a state kept here: init loads, the load
 * callback marks it ready, show plays it for a request code, and closing reports the reward and
 * loads again. The listener receives the request code back with whether a reward was earned.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * An AdMob reward movie of one unit: loaded, shown for a request of the game, then loaded again.
 */
public class AdmobRewardVideoHelper extends BaseHelper implements RewardedVideoAdListener {
    private static final String TAG = "AdmobRewardVideoHelper::";

    private Activity activity;
    private RewardedVideoAd rewardedVideoAd = null;
    private MovieAdFinishListener listener;
    private String unitId;
    /**
     * Set to loading by load, ready by the load callback, showing by show and none by destroy.
     */
    private int state = AD_STATE_NONE;
    /**
     * The code of the current showing, handed back to the listener when the video closes.
     */
    private int reqCode = 0;
    /**
     * Reset by each show and set by onRewarded, so closing before the reward reports false.
     */
    private boolean rewarded = false;

    public void init(String id, Activity activity, MovieAdFinishListener listener) {
        Log.i(TAG, "init unit=" + id);
        this.unitId = id;
        this.activity = activity;
        this.listener = listener;
        // The SDK's rewarded video instance for this activity; this helper becomes its listener.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        load();
    }

    private void load() {
        state = AD_STATE_LOADING;
        rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        return rewardedVideoAd.isLoaded();
    }

    public void show(int req_code) {
        // Not loaded: the listener hears false with the given code at once, and reqCode and state
        // stay as they were.
        if (!isReady()) {
            listener.onAdFinished(false, req_code);
            return;
        }
        reqCode = req_code;
        rewarded = false;
        state = AD_STATE_SHOWING;
        rewardedVideoAd.show();
    }

    // the SDK needs no start or stop: the activity's resume and pause drive it
    public void start() {
        Log.d(TAG, "start() state=" + state);
    }

    public void stop() {
        Log.d(TAG, "stop() state=" + state);
    }

    public void resume() {
        rewardedVideoAd.resume(activity);
    }

    public void pause() {
        rewardedVideoAd.pause(activity);
    }

    public void destroy() {
        rewardedVideoAd.destroy(activity);
        state = AD_STATE_NONE;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        state = AD_STATE_READY;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened req_code=" + reqCode);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.i(TAG, "onRewarded " + reward.getType() + " x" + reward.getAmount());
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reports the outcome of this showing, then loads the next video.
        listener.onAdFinished(rewarded, reqCode);
        load();
    }
}
