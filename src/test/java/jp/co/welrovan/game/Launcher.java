package jp.co.welrovan.game;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android (Robolectric, as the host) creates MainApplication and MainActivity from the
 * manifest, brings the game to resumed, prints what its window holds, then closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Game.installBilling();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("MainActivity resumed; its window holds:");
        print(controller.get().getWindow().getDecorView(), "  ");
        controller.pause().stop().destroy();
        // told() is read after destroy, so the printed list also holds calls made while the game
        // shut down.
        System.out.println("MainActivity paused, stopped and destroyed; the game was told " + Game.told());
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level; a view with an id shows
     * its resource entry name (for example "FrameLayout #content"), and a view that is invisible
     * or gone is marked hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId()))
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
