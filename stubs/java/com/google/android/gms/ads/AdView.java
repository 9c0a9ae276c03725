package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for AdMob's banner view: a light grey blank banner.
 */
public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, Color.LTGRAY);
    }
}
