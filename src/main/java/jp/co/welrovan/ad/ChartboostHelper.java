/*
 * Wraps the Chartboost SDK for one game. init stores the listener and the reward location, starts
 * the SDK and registers the delegate. cacheAd, isReady and show each choose between rewarded video
 * and interstitial by comparing the location with the reward location. The delegate's callbacks
 * move each location's entry in the states map. A rewarded movie's outcome is carried from show to
 * the dismiss callback in rewarded and reqCode, then handed to the listener. The static methods
 * pass the activity's lifecycle on to the SDK.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.util.HashMap;

import jp.co.welrovan.otome.games.wproposeforeign.R;

/**
 * Chartboost ads per location: the reward movie location plays movies, the others interstitials.
 */
public class ChartboostHelper extends BaseHelper {
    private static final String TAG = "ChartboostHelper::";

    /**
     * Holds the AD_STATE_ value for each location; a location that was never cached has no entry,
     * which getState reads as AD_STATE_NONE.
     */
    private final HashMap<String, Integer> states = new HashMap<String, Integer>();
    /**
     * This stays null until init runs, so before then no location equals it and every location is
     * treated as an interstitial.
     */
    private String rewardLocation;
    private MovieAdFinishListener listener;
    /**
     * Holds the request code of the rewarded movie now showing; only one is tracked, so a second
     * show overwrites it before the first is dismissed.
     */
    private int reqCode = 0;
    /**
     * This is reset at each rewarded show and set only when the SDK reports completion, so a movie
     * dismissed before completing reports false.
     */
    private boolean rewarded = false;

    public static void start(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void resume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void pause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void stop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public static void destroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    public void init(Activity activity, MovieAdFinishListener listener) {
        Log.i(TAG, "init");
        this.listener = listener;
        // This is read before the SDK starts, so cacheAd and show can tell the reward location
        // apart from the first call on.
        rewardLocation = activity.getString(R.string.chartboost_location_reward_movie);
        Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id),
                activity.getString(R.string.chartboost_app_signature));
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
    }

    public void cacheAd(String location) {
        states.put(location, AD_STATE_LOADING);
        if (location.equals(rewardLocation)) {
            Chartboost.cacheRewardedVideo(location);
        } else {
            Chartboost.cacheInterstitial(location);
        }
    }

    /**
     * This asks the SDK directly rather than the states map, so it can disagree with getState,
     * which only reflects the callbacks seen so far.
     */
    public boolean isReady(String location) {
        return location.equals(rewardLocation) ? Chartboost.hasRewardedVideo(location)
                : Chartboost.hasInterstitial(location);
    }

    public int getState(String location) {
        Integer state = states.get(location);
        return state == null ? AD_STATE_NONE : state;
    }

    /**
     * The state becomes SHOWING before the SDK call; only the dismiss callbacks set it back to
     * NONE.
     */
    public void show(String location, int req_code) {
        Log.i(TAG, "show " + location + " req_code=" + req_code);
        states.put(location, AD_STATE_SHOWING);
        if (location.equals(rewardLocation)) {
            reqCode = req_code;
            rewarded = false;
            Chartboost.showRewardedVideo(location);
        } else {
            Chartboost.showInterstitial(location);
        }
    }

    private final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            states.put(location, AD_STATE_READY);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            rewarded = true;
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            // Closing only reports the end card; the state and the outcome are left to the dismiss
            // callback below.
            listener.onCloseEndCard();
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            states.put(location, AD_STATE_NONE);
            // Dismissal clears the state and reports whether completion was seen, together with
            // the code saved by show.
            listener.onAdFinished(rewarded, reqCode);
        }

        @Override
        public void didCacheInterstitial(String location) {
            states.put(location, AD_STATE_READY);
        }

        @Override
        public void didDismissInterstitial(String location) {
            // Interstitials tell the listener nothing; only their state is cleared, so they can be
            // cached again.
            states.put(location, AD_STATE_NONE);
        }
    };
}
