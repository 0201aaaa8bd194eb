/*
 * Posts one ongoing notification under a fixed id, so each show replaces the last and cancel
 * removes it. Its tap and its actions are PendingIntents from dialogIntent that differ only in the
 * flag handed to the dialog activity. Its text depends on the blocked-call count in preferences.
 * NotifierImpl sets the fields.
 */
package com.galtenia.safedriving.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.activities.AlertDialogActivity_;

/**
 * The ongoing driving-mode notification. Its tap and its actions open AlertDialogActivity_ with
 * the dialog flag that BaseDrivingActivity handles.
 */
public class Notifier {
    static final int NOTIFICATION_ID = 1;

    Context context;

    AppPreferences preferences;

    NotificationManager notificationManager;

    /**
     * Android treats PendingIntents for one activity as the same when only their extras differ.
     * Each flag therefore needs its own request code, or FLAG_UPDATE_CURRENT would give every
     * target the last flag. NEW_TASK is needed to start an activity from outside an activity.
     */
    private PendingIntent dialogIntent(int requestCode, String flag) {
        Intent intent = AlertDialogActivity_.builder(context).extra("FLAG_DIALOG", flag)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shown again after each change, so the blocked-call count it shows is current.
     */
    public void showDrivingModeNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.driving_mode))
                .setContentText(context.getString(R.string.stop_driving_mode))
                .setOngoing(true)
                .setContentIntent(dialogIntent(0, "DIALOG_STOP_DRIVING"))
                .addAction(0, context.getString(R.string.stop), dialogIntent(1, "DIALOG_STOP_DRIVING_IMMEDIATE"));
        int blockedCalls = preferences.getBlockedCallCount().get();
        // From one blocked call upward, for example 1, the stop prompt is replaced by the
        // formatted count and a call-log action is added as a third target.
        if (blockedCalls > 0) {
            builder.setContentText(context.getString(R.string.blocked_calls, blockedCalls))
                    .addAction(0, context.getString(R.string.call_log), dialogIntent(2, "PASSTHROUGH_CALL_LOG"));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelDrivingModeNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
