/*
 * Checks two features reached through MainActivity's static calls: the local push, through the
 * alarms and notifications Robolectric records, and the recommendation browser, through its
 * handling of the Back key. Each test launches its own activity.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndBrowserTest {
    @Test
    public void localPushPostsItsMessageAtItsTimeAndIsCancelledByLabel() throws Exception {
        MainActivity activity = Game.launch();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // before and after bracket both requests, so the trigger check allows for the time the
        // calls take: 60 seconds must land between before+60000 and after+60000 ms.
        long before = System.currentTimeMillis();
        MainActivity.RequestLocalPush(60, "Old message", "daily");
        MainActivity.RequestLocalPush(60, "Come back!", "daily");
        long after = System.currentTimeMillis();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // the label's earlier push was replaced
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);

        // Sending the alarm's PendingIntent by hand takes the place of the minute passing; idling
        // the main looper lets the delivered intent run and post the notification, which is found
        // with the label as its tag and id 0.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getNotification("daily", 0);
        assertEquals("Come back!", shadowOf(notification).getContentText().toString());
        // The request carries no title, yet the notification is expected to show wproposeforeign
        // as its title.
        assertEquals("wproposeforeign", shadowOf(notification).getContentTitle().toString());

        MainActivity.RequestLocalPush(30, "Other", "weekly");
        // Cancelling "daily" must remove its shown notification as well, so the one alarm still
        // scheduled is the weekly one.
        MainActivity.CancelLocalPush("daily");
        assertNull(shadowOf(notifications).getNotification("daily", 0));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        MainActivity.CancelLocalPush("weekly");
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void recommendationBrowserStepsBackThenClosesOnBack() {
        MainActivity activity = Game.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The child count is taken first, so the browser can be found as the next child added and
        // its removal checked once it closes.
        int views = content.getChildCount();
        MainActivity.showRecmWebView("http://example.com/a");
        WebView web = (WebView) content.getChildAt(views);
        assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertTrue(RecmWebView.is_show);
        // a link on the page was followed
        shadowOf(web).pushEntryToHistory("http://example.com/a");
        shadowOf(web).pushEntryToHistory("http://example.com/b");

        // With an earlier page in its history, the first Back steps the page back once and leaves
        // the browser showing.
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(RecmWebView.is_show);
        // Now on the first page, Back closes the browser and removes its view from the content
        // frame.
        back(activity);
        assertFalse(RecmWebView.is_show);
        assertEquals(views, content.getChildCount());

        // Back reaches the activity and finishes it only after the browser is closed.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * A full press needs both key-down and key-up; idling the main looper then runs anything
     * posted in response before the test checks the result.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
