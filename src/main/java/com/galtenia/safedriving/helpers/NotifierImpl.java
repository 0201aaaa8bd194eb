/*
 * Fills Notifier's fields from a context: it keeps the context for strings and intents, creates
 * its own AppPreferences and looks up NotificationManager. create returns a new instance on each
 * call.
 */
package com.galtenia.safedriving.helpers;

import android.app.NotificationManager;
import android.content.Context;

import com.galtenia.safedriving.AppPreferences;

public final class NotifierImpl extends Notifier {
    private NotifierImpl(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotifierImpl create(Context context) {
        return new NotifierImpl(context);
    }
}
