/*
 * Schedules and cancels local notifications keyed by a label. setLocalPush sets an RTC_WAKEUP
 * alarm whose broadcast carries the label and message to LocalPushReceiver. resetLocalPush
 * rebuilds the same intent to find that pending broadcast and cancel it, then removes any
 * notification already posted under the label. A single instance, built on the application
 * context, is shared.
 */
package jp.co.welrovan.game;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Local notifications, one per label: an alarm at the given time whose broadcast reaches
 * LocalPushReceiver, which posts the message.
 */
public class LocalPushManager {
    private static final String TAG = "LocalPushManager::";
    static final String EXTRA_LABEL = "label";
    static final String EXTRA_MESSAGE = "message";

    private static LocalPushManager instance = null;
    private final Context context;

    private LocalPushManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalPushManager getInstance(Context context) {
        if (instance == null) {
            // The application context is taken from whatever context is passed first, so the
            // shared instance holds no activity.
            instance = new LocalPushManager(context.getApplicationContext());
        }
        return instance;
    }

    // setting a label again replaces its earlier push
    public void setLocalPush(String label, String message, long timeMillis) {
        Log.i(TAG, "setLocalPush label=" + label + " time=" + timeMillis);
        Intent intent = pushIntent(label).putExtra(EXTRA_LABEL, label).putExtra(EXTRA_MESSAGE, message);
        // Every label shares request code 0; the intents stay distinct because their data URIs
        // differ, and FLAG_UPDATE_CURRENT swaps the new message into a label's pending broadcast.
        alarmManager().set(AlarmManager.RTC_WAKEUP, timeMillis,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void resetLocalPush(String label) {
        Log.i(TAG, "resetLocalPush label=" + label);
        // FLAG_NO_CREATE gives null when no push for the label is pending, so nothing is created
        // just to be cancelled; the notification cancel below uses tag label and id 0, matching
        // LocalPushReceiver's notify.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, pushIntent(label), PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            alarmManager().cancel(pending);
            pending.cancel();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(label, 0);
    }

    // one intent per label: the label is its data
    private Intent pushIntent(String label) {
        // Pending intents are matched without their extras but with their data, so labels "a" and
        // "b" become localpush:a and localpush:b and get separate alarms.
        return new Intent(context, LocalPushReceiver.class).setData(Uri.fromParts("localpush", label, null));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
