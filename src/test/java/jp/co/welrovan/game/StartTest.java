package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import jp.co.welrovan.otome.games.wproposeforeign.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The default zone is saved when each test object is made and restored after the test, because
     * the lifecycle test changes it for the whole JVM.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void appStartSetsUpAdjustInSandboxAndIgaworksSessions() {
        // Robolectric creates MainApplication from the manifest before the test body runs, so
        // these lines are already in the log.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(Game.logged("Adjust", "onCreate token=adjusttoken0 environment=sandbox logLevel=VERBOSE"));
        assertTrue(Game.logged("IGAWorks", "autoSessionTracking"));
    }

    @Test
    public void gameScreenStartsFollowsItsLifecycleAndKeepsTheUserId() {
        // Tokyo is UTC+9, so the engine should be told an offset of 9 × 60 = 540 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(10, content.getChildCount()); // engine, service, movie, AdMob, AppLovin roots and 5 AdGeneration layouts
        for (int id : new int[] {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header,
                R.id.adg_footer, R.id.adg_inter_one_close, R.id.adg_inter_two_close}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(Game.told().contains("setTimezoneOffset(540)"));
        assertTrue(Game.logged("IGAWorks", "startSession"));
        assertTrue(Game.logged("Adjust", "onResume"));

        controller.pause().stop().destroy();
        assertTrue(Game.logged("IGAWorks", "endSession"));
        assertTrue(Game.logged("Adjust", "onPause"));
        assertTrue(Game.logged("Chartboost", "onDestroy"));

        // A second launch in the same test must set the same user id, which shows the id is kept
        // between activity instances and not made anew on each start.
        Game.launch();
        List<String> ids = new ArrayList<>();
        for (String line : Game.logs("IGAWorks")) {
            if (line.startsWith("setUserId ")) {
                ids.add(line);
            }
        }
        // Exactly two setUserId lines are expected, one per launch.
        assertEquals(2, ids.size());
        assertEquals(ids.get(0), ids.get(1));
    }
}
