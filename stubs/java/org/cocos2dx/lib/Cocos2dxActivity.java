package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not part of this tree): its content
 * view holds the GL view that onCreateView() returns, and nothing runs in it.
 */
public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mp = ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout frame = new FrameLayout(this);
        frame.addView(onCreateView(), new FrameLayout.LayoutParams(mp, mp));
        setContentView(frame, new ViewGroup.LayoutParams(mp, mp));
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
