package jp.co.welrovan.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Test
    public void analyticsHitsGoOutOnTheAppTracker() {
        MainActivity activity = Game.launch();
        MainActivity.sendGAScreenTracking("Title");
        // The event's first argument shows up as screen=Story, and its value 3 is passed on as a
        // number.
        MainActivity.sendGAEventTracking("Story", "chapter", "open", "1-2", 3);
        MainActivity.sendGASocialTracking("Twitter", "tweet", "http://example.com/share");
        assertTrue(Game.logged("GoogleAnalytics", "send tid=UA-00000000-1 screen=Title adid=true {type=screenview}"));
        assertTrue(Game.logged("GoogleAnalytics",
                "send tid=UA-00000000-1 screen=Story adid=true {action=open, category=chapter, label=1-2, type=event, value=3}"));
        assertTrue(Game.logged("GoogleAnalytics",
                "adid=true {action=tweet, network=Twitter, target=http://example.com/share, type=social}"));
        // getTracker hands back the same tracker each time it is asked for a name.
        assertSame(activity.getTracker(MainActivity.TrackerName.APP_TRACKER),
                activity.getTracker(MainActivity.TrackerName.APP_TRACKER));
        activity.getTracker(MainActivity.TrackerName.GLOBAL_TRACKER);
        activity.getTracker(MainActivity.TrackerName.ECOMMERCE_TRACKER);
        assertTrue(Game.logs("GoogleAnalytics").containsAll(java.util.Arrays.asList(
                "newTracker UA-00000000-1", "newTracker UA-00000000-2", "newTracker UA-00000000-3")));
        // Exactly three newTracker lines means each tracker was built once, even though
        // APP_TRACKER was requested several times.
        assertTrue(Game.logs("GoogleAnalytics").stream().filter(l -> l.startsWith("newTracker")).count() == 3);
    }

    @Test
    public void appIndexingActionViewsTheNamedPage() {
        MainActivity activity = Game.launch();
        activity.initGoogleApi();
        activity.getAction();
        // The client is built with the App Indexing API only, and the action reports a completed
        // view of the game's page.
        assertTrue(Game.logged("GoogleApiClient", "build apis=[AppIndex.API]"));
        assertTrue(Game.logged("AppIndexing", "build Action{type=http://schema.org/ViewAction"
                + " object=Thing{name=wproposeforeign description=wproposeforeign game page"
                + " url=http://example.com/wproposeforeign} status=http://schema.org/CompletedActionStatus}"));
    }
}
