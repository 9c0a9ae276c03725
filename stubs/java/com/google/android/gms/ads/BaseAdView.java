package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's ad views: no network work; a blank ad of its size in one plain colour,
 * loaded at once. Loading writes one log line tagged "AdMob" with the unit and the size.
 */
public class BaseAdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, int color) {
        super(context);
        setBackgroundColor(color);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", getClass().getSimpleName() + " loadAd unit=" + adUnitId + " size=" + adSize);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void resume() {
        Log.i("AdMob", getClass().getSimpleName() + " resume unit=" + adUnitId);
    }

    public void pause() {
        Log.i("AdMob", getClass().getSimpleName() + " pause unit=" + adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : (int) (adSize.width * density);
        int height = adSize == null ? 0 : (int) (adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
