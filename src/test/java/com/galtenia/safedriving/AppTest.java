/*
 * Shared base for Robolectric tests: each test gets the application and an AppPreferences on it,
 * plus helpers that launch screens, act like a user and search the view tree. Helpers that trigger
 * work drain the main looper afterwards, since broadcasts, clicks and posted work wait there until
 * then.
 */
package com.galtenia.safedriving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the app's tests share: the app, its settings, a launched screen and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected AppPreferences prefs;
    /**
     * Set by launch and left null otherwise, so tearDown knows whether a screen needs destroying.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
    }

    @After
    public void tearDownApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Marks premium unowned in the store after every test, so each test starts without
        // premium.
        BillingStore.setOwned("premium", false);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void grantPolicyAccess() {
        // Notification policy access is what Android requires before an app may change
        // do-not-disturb or silence the ringer.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /** Starts an activity from an intent, as Android does, and lets its posted work run. */
    protected Activity launch(Intent intent) throws Exception {
        // The activity class comes from the intent's component name, so the intent must be
        // explicit, as a launch intent is. setup runs the activity through create, start and
        // resume before it is returned.
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        return controller.get();
    }

    /** The app as its launcher icon starts it. */
    protected Activity launchApp() throws Exception {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static void tapRow(Activity activity, int rowId) {
        // Every row holds a child with id button, which is the view that receives the tap.
        tap(activity.findViewById(rowId).findViewById(R.id.button));
    }

    protected static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so callers get null once it has closed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Opens a selector row's dialog and picks an option. */
    protected static void choose(Activity activity, int rowId, int position) {
        tapRow(activity, rowId);
        ListView list = latestDialog().getListView();
        // Builds the row's view and clicks it through the list, which fires the dialog's item
        // listener as a real pick would. The tapped row must open a list dialog, or latestDialog
        // is null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static String description(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.description)).getText().toString();
    }

    /** Whether a visible text on the screen, a snackbar's included, equals the given one. */
    protected static boolean shows(View view, String text) {
        // An invisible or gone view hides its whole subtree, because children are searched only
        // after this check.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first view of the given type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking each view before its children. root itself can match, and
        // null comes back when nothing does.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
