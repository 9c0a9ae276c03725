/*
 * Runs when one of LocalPushManager's alarms fires. It reads the label and message extras and
 * posts a notification tagged with the label. Tapping the notification starts MainActivity with
 * the label under onLaunchFromMessage. Because the label is the tag, resetLocalPush can remove the
 * notification, and a later push with the same label replaces it.
 */
package jp.co.welrovan.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Posts a local push when its alarm goes off; tapping it opens the game.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalPushReceiver::";

    @Override
    public void onReceive(Context context, Intent intent) {
        String label = intent.getStringExtra(LocalPushManager.EXTRA_LABEL);
        String message = intent.getStringExtra(LocalPushManager.EXTRA_MESSAGE);
        Log.i(TAG, "onReceive label=" + label + " message=" + message);

        // NEW_TASK is needed because the activity is started from a receiver's context rather than
        // from an activity.
        Intent launch = new Intent(context, MainActivity.class).putExtra(MainActivity.onLaunchFromMessage, label)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is the app's label; auto-cancel removes the notification once it is tapped,
        // and notify with the same label and id 0 replaces an earlier one.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(label, 0, notification);
    }
}
