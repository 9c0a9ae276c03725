/*
 * Uses Robolectric to check MainActivity's static ad calls for each network: where each ad view is
 * placed, how it is shown and hidden, and what is reported back. Each test starts the activity
 * with Game.launch(), drives the calls, then checks views, the lines found by Game.logged and the
 * calls in Game.told(). tapCover plays a user closing a full-window interstitial or movie, so a
 * test can follow an ad through load, show, close and reload.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.socdm.d.adgeneration.ADG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.otome.games.wproposeforeign.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void adGenerationAdsShowInTheirContainersAndCloseButtonsHideThem() {
        MainActivity activity = Game.launch();
        ViewGroup header = activity.findViewById(R.id.adg_header);
        // Before initAdgRect the header holds no ad, so showing it leaves it GONE.
        MainActivity.showAdgenerationHeader(); // not yet set up: nothing to show
        assertEquals(View.GONE, header.getVisibility());

        // Kind 4 puts location 10003 in the header with size SP; kind 2, further down, puts 10001
        // in adg_inter_one.
        MainActivity.initAdgRect("10003", 4);
        assertTrue(header.getChildAt(0) instanceof ADG);
        MainActivity.showAdgenerationHeader();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(Game.logged("AdGeneration", "start location=10003 size=SP"));
        // Hiding both sets the header to GONE and stops the ad, as the logged stop line shows.
        MainActivity.hideAdgenerationHeader();
        assertEquals(View.GONE, header.getVisibility());
        assertTrue(Game.logged("AdGeneration", "stop location=10003"));

        // The interstitial uses location 10002 at size RECT in adg_inter_two, and its close button
        // hides the container.
        MainActivity.initAdgenerationInterstatial();
        ViewGroup interTwo = activity.findViewById(R.id.adg_inter_two);
        MainActivity.showAdgenerationInterstatial();
        assertEquals(View.VISIBLE, interTwo.getVisibility());
        assertTrue(Game.logged("AdGeneration", "start location=10002 size=RECT"));
        activity.findViewById(R.id.adg_inter_two_close).performClick();
        assertEquals(View.GONE, interTwo.getVisibility());

        MainActivity.initAdgRect("10001", 2);
        MainActivity.showAdgRect(true, "10001", 2);
        ViewGroup interOne = activity.findViewById(R.id.adg_inter_one);
        assertEquals(View.VISIBLE, interOne.getVisibility());
        activity.findViewById(R.id.adg_inter_one_close).performClick();
        assertEquals(View.GONE, interOne.getVisibility());
    }

    @Test
    public void appLovinNativeAdInItsRootShownAndHidden() {
        MainActivity activity = Game.launch();
        MainActivity.initAppLovinRect();
        // The AppLovin ad is a TextView in the first child of the content view's fifth child, and
        // stays GONE until it is shown.
        ViewGroup root = (ViewGroup) ((ViewGroup) content(activity).getChildAt(4)).getChildAt(0);
        TextView ad = (TextView) root.getChildAt(0);
        assertEquals(View.GONE, ad.getVisibility());
        MainActivity.showAppLovinRect(true);
        assertEquals(View.VISIBLE, ad.getVisibility());
        MainActivity.showAppLovinRect(false);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void admobBannersAndNativeAdInTheirRootsShownAndHidden() {
        MainActivity activity = Game.launch();
        // The content view's fourth child holds three roots in order: header banner, footer banner
        // and native ad.
        ViewGroup admob = (ViewGroup) content(activity).getChildAt(3);
        MainActivity.showAdmobHeader("unit-header");
        MainActivity.showAdmobFooter("unit-footer");
        for (int i = 0; i < 2; i++) {
            ViewGroup root = (ViewGroup) admob.getChildAt(i);
            assertEquals(1, root.getChildCount());
            assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
            assertTrue(root.getChildAt(0) instanceof AdView);
        }
        // Both banners load at size 320x50, each under the unit it was shown with.
        assertTrue(Game.logged("AdMob", "AdView loadAd unit=unit-header size=320x50"));
        assertTrue(Game.logged("AdMob", "AdView loadAd unit=unit-footer size=320x50"));
        MainActivity.hideAdmobHeader();
        MainActivity.hideAdmobFooter();
        // Hidden banners become INVISIBLE and keep their space, while the native ad further down
        // becomes GONE.
        assertEquals(View.INVISIBLE, ((ViewGroup) admob.getChildAt(0)).getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, ((ViewGroup) admob.getChildAt(1)).getChildAt(0).getVisibility());

        MainActivity.initAdmobNativeAd("unit-native");
        View ad = ((ViewGroup) admob.getChildAt(2)).getChildAt(0);
        assertTrue(ad instanceof NativeExpressAdView);
        assertTrue(Game.logged("AdMob", "NativeExpressAdView loadAd unit=unit-native"));
        MainActivity.showAdmobNativeAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        MainActivity.hideAdmobNativeAd();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void admobInterstitialLoadedReadyShownAndLoadedAgain() {
        MainActivity activity = Game.launch();
        MainActivity.initAdmobInterstatial("unit-inter");
        // The ad is ready right after init, not while showing, and ready again once closed,
        // because closing loads the next one.
        assertTrue(MainActivity.isReadyAdmobInterstatial());
        MainActivity.showAdmobInterstatial();
        assertTrue(Game.logged("AdMob", "InterstitialAd show unit=unit-inter"));
        assertFalse(MainActivity.isReadyAdmobInterstatial());
        tapCover(activity);
        assertTrue(MainActivity.isReadyAdmobInterstatial());
    }

    @Test
    public void admobRewardVideoTellsTheGameAfterItPlays() {
        MainActivity activity = Game.launch();
        // -1 means no reward video has been set up yet, which differs from AD_STATE_NONE (0).
        assertEquals(-1, MainActivity.getAdmobRewardVideoState());
        assertFalse(MainActivity.isReadyAdmobRewardVideo());
        MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, "unit-reward");
        assertEquals(BaseHelper.AD_STATE_READY, MainActivity.getAdmobRewardVideoState());
        assertTrue(MainActivity.isReadyAdmobRewardVideo());
        MainActivity.showAdmobRewardVideo(5);
        assertEquals(BaseHelper.AD_STATE_SHOWING, MainActivity.getAdmobRewardVideoState());
        tapCover(activity);
        // Closing the played movie tells the game that the reward was earned for request code 5,
        // and another movie is ready.
        assertTrue(Game.told().contains("onAdmobRewardVideoFinished(true, 5)"));
        assertTrue(MainActivity.isReadyAdmobRewardVideo());
    }

    @Test
    public void chartboostAfterInitCachesShowsAndTellsTheGame() {
        MainActivity activity = Game.launch();
        // Before initCB the Chartboost calls act as if nothing can play: the state is -1, nothing
        // is ready, and show reports false with its code at once.
        MainActivity.cacheCBMovie();
        assertEquals(-1, MainActivity.getCBMovieState(0));
        assertFalse(MainActivity.isReadyCBMovie(0));
        MainActivity.showCBMovie(3);
        assertTrue(Game.told().contains("onCBAdFinished(false, 3)"));

        // After initCB, caching makes the movie ready. Closing it reports the end card and the
        // earned reward with code 4, and it is not ready again until cached anew.
        activity.initCB();
        assertFalse(MainActivity.isReadyCBMovie(0));
        MainActivity.cacheCBMovie();
        assertEquals(BaseHelper.AD_STATE_READY, MainActivity.getCBMovieState(0));
        assertTrue(MainActivity.isReadyCBMovie(0));
        MainActivity.showCBMovie(4);
        tapCover(activity);
        assertTrue(Game.told().contains("onCBCloseEndCard()"));
        assertTrue(Game.told().contains("onCBAdFinished(true, 4)"));
        assertFalse(MainActivity.isReadyCBMovie(0));

        // The interstitials use the locations Startup and StoryEnd; once closed, each is no longer
        // ready and its state is back at AD_STATE_NONE.
        MainActivity.cacheCBInterstitial();
        MainActivity.cacheCBStoryEndInterstitial();
        assertTrue(MainActivity.isReadyCBInterstitial());
        assertEquals(BaseHelper.AD_STATE_READY, MainActivity.getCBStoryEndInterstitialMovieState());
        MainActivity.showCBInterstitial();
        assertTrue(Game.logged("Chartboost", "showInterstitial Startup"));
        tapCover(activity);
        MainActivity.showCBStoryEndInterstitial();
        assertTrue(Game.logged("Chartboost", "showInterstitial StoryEnd"));
        tapCover(activity);
        assertFalse(MainActivity.isReadyCBStoryEndInterstitial());
        assertEquals(BaseHelper.AD_STATE_NONE, MainActivity.getCBInterstitialState());
    }

    private static ViewGroup content(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    // an interstitial or movie covers the window until tapped
    private static void tapCover(MainActivity activity) {
        // The cover is the content view's last child; tapping it must remove exactly that one
        // view.
        ViewGroup content = content(activity);
        int count = content.getChildCount();
        content.getChildAt(count - 1).performClick();
        assertEquals(count - 1, content.getChildCount());
    }
}
