package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Ad Generation's ad view: no network work; a blank teal ad of its frame size.
 * Starting and stopping its ad write one log line tagged "AdGeneration" each.
 */
public class ADG extends View {
    public enum AdFrameSize {
        SP(320, 50), RECT(300, 250);

        final int width;
        final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;

    public ADG(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 128, 128));
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void start() {
        Log.i("AdGeneration", "start location=" + locationId + " size=" + adFrameSize);
    }

    public void stop() {
        Log.i("AdGeneration", "stop location=" + locationId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adFrameSize.width * density), widthMeasureSpec),
                resolveSize((int) (adFrameSize.height * density), heightMeasureSpec));
    }
}
