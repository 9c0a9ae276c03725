/*
 * Manages Ad Generation views in a map keyed by an int tag, one ad per tag. init puts a new ad
 * into a container and replaces any earlier ad of that tag. The container is never stored: it is
 * read back as the ad's parent, and its visibility decides whether resume and pause start or stop
 * the ad.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;

import java.util.HashMap;

/**
 * Ad Generation ads: one ad per tag, each in its own container.
 */
public class AdGenerationHelper {
    private static final String TAG = "AdGenerationHelper::";

    private final Activity activity;
    /**
     * Tag to ad; the ad's parent view is its container.
     */
    private final HashMap<Integer, ADG> ads = new HashMap<Integer, ADG>();

    public AdGenerationHelper(Activity activity) {
        this.activity = activity;
    }

    public void initRectangle(String locationId, ViewGroup container, int tag) {
        init(locationId, container, tag, ADG.AdFrameSize.RECT);
    }

    public void initBannerHeader(String locationId, ViewGroup container, int tag) {
        // Header and footer use the same SP frame size; they differ only in the container passed.
        init(locationId, container, tag, ADG.AdFrameSize.SP);
    }

    public void initBannerFooter(String locationId, ViewGroup container, int tag) {
        init(locationId, container, tag, ADG.AdFrameSize.SP);
    }

    private void init(String locationId, ViewGroup container, int tag, ADG.AdFrameSize size) {
        Log.i(TAG, "init location=" + locationId + " tag=" + tag);
        // Removing first means re-initialising a tag stops and detaches the old ad before the new
        // one goes in.
        remove(tag);
        ADG adg = new ADG(activity);
        adg.setLocationId(locationId);
        adg.setAdFrameSize(size);
        // under the container's other views (the close button)
        container.addView(adg, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ads.put(tag, adg);
    }

    public void showRectangle(boolean isShow, String locationId, int tag) {
        Log.i(TAG, "showRectangle isShow=" + isShow + " location=" + locationId + " tag=" + tag);
        ADG adg = ads.get(tag);
        if (adg == null) {
            return;
        }
        // The whole container is shown or hidden, not only the ad, so other views in it follow.
        container(adg).setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            adg.start();
        } else {
            adg.stop();
        }
    }

    public void resume() {
        for (ADG adg : ads.values()) {
            // Only ads whose container is visible restart, so an ad hidden by showRectangle stays
            // stopped.
            if (container(adg).getVisibility() == View.VISIBLE) {
                adg.start();
            }
        }
    }

    public void pause() {
        for (ADG adg : ads.values()) {
            if (container(adg).getVisibility() == View.VISIBLE) {
                adg.stop();
            }
        }
    }

    public void clean() {
        // Keys are copied to an array because remove changes the map during the loop.
        for (Integer tag : ads.keySet().toArray(new Integer[0])) {
            remove(tag);
        }
    }

    private void remove(int tag) {
        ADG adg = ads.remove(tag);
        if (adg != null) {
            adg.stop();
            // The container is looked up before removeView runs, while the ad still has its
            // parent.
            container(adg).removeView(adg);
        }
    }

    private static ViewGroup container(ADG adg) {
        return (ViewGroup) adg.getParent();
    }
}
