/*
 * Uses Robolectric to check the MainActivity jobs that need no ad or billing network: pages placed
 * in the window, dialogs, outgoing intents, file writing, the opening movie and device and version
 * queries. Each test starts the activity with Game.launch() and calls MainActivity's static
 * methods. It then checks views, started intents and the calls recorded by Game.told().
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import jp.co.welrovan.otome.games.wproposeforeign.R;

// what MainActivity does by itself
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so saveStill writes outside the
     * app's own storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serviceButtonsShowLocalPagesScaledAndKeptByTag() {
        MainActivity activity = Game.launch();
        // Game coordinates are based on a width of 320, so on a 640-px-wide display the scale is 2
        // and a width of 100 becomes 200.
        float scale = activity.getWindowManager().getDefaultDisplay().getWidth() / 320f;
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The service pages are children of the first child of the content view's second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) content(activity).getChildAt(1)).getChildAt(0);

        // The arguments are name, x, y, width, height and tag; the name picks the asset page
        // name.html.
        MainActivity.ServiceRequestLocalLeft("left", 10, 20, 100, 50, 7);
        MainActivity.ServiceRequestLocalCenter("center", 10, 20, 100, 50, 8);
        WebView left = (WebView) root.getChildAt(0);
        WebView center = (WebView) root.getChildAt(1);
        assertEquals("file:///android_asset/left.html", shadowOf(left).getLastLoadedUrl());
        assertEquals("file:///android_asset/center.html", shadowOf(center).getLastLoadedUrl());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) left.getLayoutParams();
        assertEquals((int) (100 * scale), lp.width);
        assertEquals((int) (50 * scale), lp.height);
        assertEquals((int) (10 * scale), lp.leftMargin);
        assertEquals((int) (20 * scale), lp.topMargin);
        lp = (LinearLayout.LayoutParams) center.getLayoutParams();
        // The center page's left margin is expected to be the scaled x added twice. Its top margin
        // is half the display height plus the scaled y: a height of 470 at scale 1 gives 255.
        assertEquals((int) (10 * scale + 10 * scale), lp.leftMargin);
        assertEquals((int) (height / 2.0f + 20 * scale), lp.topMargin);
        assertEquals(1, MainActivity.ServiceExist(7));

        assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "native://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "natives://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "file:///android_asset/x.html"));
        assertTrue(shadowOf(center).getWebViewClient().shouldOverrideUrlLoading(center, "native://example.com/c"));
        assertEquals("http://example.com/c", shadowOf(activity).getNextStartedActivity().getDataString());

        // Removing tag 7 drops only the left page; the center page, tag 8, stays as the single
        // child.
        MainActivity.ServiceRemove(7);
        assertEquals(0, MainActivity.ServiceExist(7));
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void exitConfirmationYesEndsTheGame() {
        Game.launch();
        MainActivity.showAidExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; idling the main looper runs anything the
        // click posted before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Game.told().contains("cocosEnd()"));
        MainActivity.showAidExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Game.told().contains("cocosEnd()"));
    }

    @Test
    public void tabletFromSmallestWidth600dp() {
        Game.launch();
        assertFalse(MainActivity.isTablet());
        // The tablet check goes by smallest width: 599dp still counts as a phone and 600dp as a
        // tablet.
        RuntimeEnvironment.setQualifiers("sw599dp");
        assertFalse(MainActivity.isTablet());
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(MainActivity.isTablet());
    }

    @Test
    public void webPagesAndMailOpenTheirIntents() {
        MainActivity activity = Game.launch();
        MainActivity.goURL("http://example.com/go", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/go", intent.getDataString());
        MainActivity.launchUrl("http://example.com/launch");
        assertEquals("http://example.com/launch", shadowOf(activity).getNextStartedActivity().getDataString());

        // sendMail builds an ACTION_SENDTO mailto: intent that carries the subject and text as
        // extras.
        MainActivity.sendMail("help@example.com", "Subject", "Text");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:help@example.com", intent.getDataString());
        assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", intent.getStringExtra(Intent.EXTRA_TEXT));

        MainActivity.sendMailForReview("review@example.com", "Review", "Body");
        // The review mail is started for a result. The game is told onSendMailResult(true) only
        // after a result comes back, and even RESULT_CANCELED counts.
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("mailto:review@example.com", intent.getDataString());
        assertFalse(Game.told().contains("onSendMailResult(true)"));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(Game.told().contains("onSendMailResult(true)"));
    }

    @Test
    public void saveStillWritesTheBytes() throws Exception {
        Game.launch();
        File file = new File(folder.getRoot(), "still.png");
        // The bytes must be written exactly as given, with no image encoding.
        MainActivity.saveStill(new byte[] {1, 2, 3}, file.getPath());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void openingMovieOfTheLanguagePlaysAtTheVolumeAndEnds() {
        MainActivity activity = Game.launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With the music volume at 10 and a factor of 0.5, the movie plays at 5, and 10 must be
        // back once it ends.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // Each pair is a language code and the movie it plays: 2 French, 4 German, 0 English.
        int[][] langs = {{2, R.raw.opening_movie_fr}, {4, R.raw.opening_movie_de}, {0, R.raw.opening_movie_en}};
        for (int[] lang : langs) {
            MainActivity.playOpeningMovie(0, 0.5f, lang[0]);
            VideoView video = activity.findViewById(R.id.movie_videoView);
            assertTrue(shadowOf(video).getVideoPath().endsWith("/" + lang[1]));
            assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // skipping is not allowed: a tap does nothing
            activity.findViewById(R.id.movie_frame).performClick();
            assertFalse(Game.told().contains("openingMovieEnd()"));
            // Only completion ends a movie that cannot be skipped: one openingMovieEnd() is told
            // and the video view is removed.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertEquals(1, Game.told().stream().filter("openingMovieEnd()"::equals).count());
            assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(null, activity.findViewById(R.id.movie_videoView));
            // The log is cleared on each pass, because the next pass again expects exactly one
            // openingMovieEnd().
            ShadowLog.clear();
        }
        // With 1 as the first argument the movie can be skipped, so the tap ends it at once and
        // removes the video view.
        MainActivity.playOpeningMovie(1, 1f, 0);
        activity.findViewById(R.id.movie_frame).performClick();
        assertTrue(Game.told().contains("openingMovieEnd()"));
        assertEquals(null, activity.findViewById(R.id.movie_videoView));
    }

    @Test
    public void versionCodeIsTheManifests() {
        Game.launch();
        // The expected value is the versionCode the test manifest declares.
        assertEquals(1, MainActivity.getVersionCode());
    }

    @Test
    public void languageChoiceTellsTheGame() {
        Game.launch();
        // The dialog rows map to language codes: English 0, Français 3, Deutsch 4.
        int[] expected = {0, 3, 4};
        for (int which = 0; which < 3; which++) {
            // The argument sets only the dialog's title language (0 English, 1 French, 2 German);
            // the three items stay the same.
            MainActivity.showSelectLangListView(1);
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Choisissez une langue", dialog.getTitle().toString());
            assertEquals("English", dialog.getItems()[0].toString());
            assertEquals("Français", dialog.getItems()[1].toString());
            assertEquals("Deutsch", dialog.getItems()[2].toString());
            dialog.clickOnItem(which);
            assertTrue(Game.told().contains("onSelectedLanguage(" + expected[which] + ")"));
        }
        MainActivity.showSelectLangListView(2);
        assertEquals("Wählen Sie eine Sprache", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        MainActivity.showSelectLangListView(0);
        assertEquals("Choose a language", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
