/*
 * Robolectric tests for the launcher's settings screen. Each test seeds prefs, granted permissions
 * or premium ownership, launches the app and works the rows through the shared helpers. It then
 * checks stored values, row descriptions, switch states, permission requests, dialogs and started
 * intents. A choice that needs a permission or premium is not stored while that is missing: the
 * row keeps its old value and the screen asks for the permission, offers the policy settings or
 * shows premium_needed. On resume, all missing runtime permissions are asked for in one request,
 * and notification policy access is asked for only when none are missing.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.BillingStore;
import com.galtenia.safedriving.debug.DebugHistoryActivity_;
import com.galtenia.safedriving.activities.DevicesActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MainScreenTest extends AppTest {
    /**
     * Phone and SMS runtime permissions that the tests grant together; call rejection and SMS
     * replies both ask for members of this group.
     */
    private static final String[] PHONE_SMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};

    /**
     * Each settings row wraps a SwitchCompat with the id checkbox; this reads the one inside the
     * given row.
     */
    private boolean checked(Activity activity, int rowId) {
        return ((SwitchCompat) activity.findViewById(rowId).findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void launcherShowsTheDefaults() throws Exception {
        // With empty prefs the rows show the driving detection text, silent ringer, SMS off and
        // the default message, and all switches are off. Only the Bluetooth-enable wrapper is
        // visible, which matches mode 1 in the visibility table below.
        Activity main = launchApp();
        assertEquals(app.getString(R.string.driving_description), description(main, R.id.detect_vehicle));
        assertEquals(app.getString(R.string.silent_desc), description(main, R.id.silent_mode));
        assertEquals(app.getString(R.string.sms_disabled_desc), description(main, R.id.send_text));
        assertEquals(app.getString(R.string.default_text_message), description(main, R.id.response_message));
        assertEquals("Version 1.0.8", description(main, R.id.about));
        assertFalse(checked(main, R.id.enable_bluetooth) || checked(main, R.id.reject_calls) || checked(main, R.id.vip_bypass));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bluetooth_enable_wrapper).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bluetooth_devices_wrapper).getVisibility());
    }

    @Test
    public void rowsShowStoredValues() throws Exception {
        // Granted first so that the switches and SMS mode stored below do not trigger a permission
        // request on resume.
        grant(PHONE_SMS);
        grant(Manifest.permission.READ_CONTACTS);
        prefs.edit().appMode().put(2).silentMode().put(1).smsMode().put(3).textMessage().put("Later")
                .enableBluetooth().put(true).rejectCalls().put(true).vipBypass().put(true).apply();
        Activity main = launchApp();
        assertEquals(app.getString(R.string.bluetooth_description), description(main, R.id.detect_vehicle));
        assertEquals(app.getString(R.string.vibrate_desc), description(main, R.id.silent_mode));
        assertEquals(app.getString(R.string.sms_calls_sms_desc), description(main, R.id.send_text));
        assertEquals("Later", description(main, R.id.response_message));
        assertTrue(checked(main, R.id.enable_bluetooth) && checked(main, R.id.reject_calls) && checked(main, R.id.vip_bypass));
    }

    @Test
    public void detectionModeStoresAndShowsItsOptions() throws Exception {
        Activity main = launchApp();
        // Indexed by mode: mode 0 hides both wrappers, 1 shows only the Bluetooth-enable switch, 2
        // shows only the device list and 3 shows both.
        int[][] visible = {{View.GONE, View.GONE}, {View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}};
        for (int mode = 0; mode < 4; mode++) {
            choose(main, R.id.detect_vehicle, mode);
            assertEquals(mode, (int) prefs.getAppMode().get());
            assertArrayEquals(visible[mode], new int[] {main.findViewById(R.id.bluetooth_enable_wrapper).getVisibility(),
                    main.findViewById(R.id.bluetooth_devices_wrapper).getVisibility()});
        }
    }

    @Test
    public void ringerModeNeedsPolicyAccessForSilent() throws Exception {
        // Ringer option 1 is stored directly. Option 2 is refused without policy access: the
        // stored value and the description stay at option 1, and a dialog's positive button opens
        // the policy access settings.
        prefs.edit().silentMode().put(0).apply();
        Activity main = launchApp();
        choose(main, R.id.silent_mode, 1);
        assertEquals(1, (int) prefs.getSilentMode().get());

        choose(main, R.id.silent_mode, 2);
        assertEquals(1, (int) prefs.getSilentMode().get());
        assertEquals(app.getString(R.string.vibrate_desc), description(main, R.id.silent_mode));
        tap(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        grantPolicyAccess();
        choose(main, R.id.silent_mode, 2);
        assertEquals(2, (int) prefs.getSilentMode().get());
    }

    @Test
    public void smsReplyNeedsSmsAndPhonePermissions() throws Exception {
        Activity main = launchApp();
        // SMS mode 2 without permissions keeps the stored mode at 0 and requests the whole phone
        // and SMS group.
        choose(main, R.id.send_text, 2);
        assertEquals(0, (int) prefs.getSmsMode().get());
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList(PHONE_SMS)));

        grant(PHONE_SMS);
        choose(main, R.id.send_text, 2);
        assertEquals(2, (int) prefs.getSmsMode().get());
        assertEquals(app.getString(R.string.sms_sms_desc), description(main, R.id.send_text));
    }

    @Test
    public void switchesAskForWhatTheyNeed() throws Exception {
        Activity main = launchApp();
        // The Bluetooth switch needs nothing. Reject calls first requests READ_PHONE_STATE and
        // stays off until it is granted. VIP bypass needs READ_CONTACTS and then premium, and it
        // stays off without premium.
        tapRow(main, R.id.enable_bluetooth);
        assertTrue(prefs.getEnableBluetooth().get());

        tapRow(main, R.id.reject_calls);
        assertFalse(prefs.getRejectCalls().get() || checked(main, R.id.reject_calls));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        grant(PHONE_SMS);
        tapRow(main, R.id.reject_calls);
        assertTrue(prefs.getRejectCalls().get());

        tapRow(main, R.id.vip_bypass);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.READ_CONTACTS);
        tapRow(main, R.id.vip_bypass);
        assertTrue(shows(main, app.getString(R.string.premium_needed)));
        assertFalse(prefs.getVipBypass().get() || checked(main, R.id.vip_bypass));
    }

    @Test
    public void resumeRequestsMissingPermissionsInOneRequest() throws Exception {
        // Three stored options needing contacts, phone state and SMS permissions yield a single
        // request holding all of them, and no policy-access dialog yet.
        prefs.edit().vipBypass().put(true).rejectCalls().put(true).smsMode().put(1).apply();
        Activity main = launchApp();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).containsAll(java.util.Arrays.asList(
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS)));
        assertNull(latestDialog());
    }

    @Test
    public void resumeAsksForPolicyAccessWhenNothingElseIsMissing() throws Exception {
        // Default prefs need no runtime permission, and policy access is not granted here, so
        // resume goes straight to the do-not-disturb dialog.
        Activity main = launchApp();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertTrue(shows(latestDialog().getWindow().getDecorView(), app.getString(R.string.do_not_disturb_missing)));
    }

    @Test
    public void pauseAndResumeReevaluateDrivingMode() throws Exception {
        launchApp();
        // drivingDetected is changed outside the screen. Pause and resume each re-evaluate driving
        // mode, so the enabled flag follows it.
        prefs.edit().drivingDetected().put(true).apply();
        controller.pause();
        assertTrue(prefs.getDrivingModeEnabled().get());
        prefs.edit().drivingDetected().put(false).apply();
        controller.resume();
        assertFalse(prefs.getDrivingModeEnabled().get());
    }

    @Test
    public void replyMessageNeedsPremium() throws Exception {
        // Granted so that no policy-access dialog appears on resume, which lets the first
        // latestDialog check expect none.
        grantPolicyAccess();
        Activity main = launchApp();
        tap(main.findViewById(R.id.response_message));
        assertTrue(shows(main, app.getString(R.string.premium_needed)));
        assertNull(latestDialog());

        // The edit dialog starts from the default message. The negative button discards typed
        // text, and the positive button stores it and updates the row description.
        BillingStore.setOwned("premium", true);
        tap(main.findViewById(R.id.response_message));
        EditText input = find(latestDialog().getWindow().getDecorView(), EditText.class);
        assertEquals(app.getString(R.string.default_text_message), input.getText().toString());
        input.setText("Driving, call later");
        tap(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(app.getString(R.string.default_text_message), prefs.getTextMessage().get());

        tap(main.findViewById(R.id.response_message));
        (find(latestDialog().getWindow().getDecorView(), EditText.class)).setText("Driving, call later");
        tap(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Driving, call later", prefs.getTextMessage().get());
        assertEquals("Driving, call later", description(main, R.id.response_message));
    }

    @Test
    public void upgradeHidesTheRowOncePaid() throws Exception {
        Activity main = launchApp();
        tap(main.findViewById(R.id.premium_upgrade));
        ShadowActivity.IntentForResult purchase = shadowOf(main).getNextStartedActivityForResult();
        // The purchase flow is started for a result. A RESULT_OK alone keeps the upgrade row
        // visible; the row hides, with upgrade_thanks shown, only once BillingStore reports
        // premium as owned.
        assertEquals(37854, purchase.requestCode);

        shadowOf(main).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.premium_upgrade).getVisibility());

        BillingStore.setOwned("premium", true);
        shadowOf(main).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shows(main, app.getString(R.string.upgrade_thanks)));
        assertEquals(View.GONE, main.findViewById(R.id.premium_upgrade).getVisibility());
    }

    @Test
    public void restoreAsksTheStoreAgain() throws Exception {
        Activity main = launchApp();
        BillingStore.setOwned("premium", true);
        // premium_reset checks ownership again, so the upgrade row hides without any purchase
        // result.
        tap(main.findViewById(R.id.premium_reset));
        assertEquals(View.GONE, main.findViewById(R.id.premium_upgrade).getVisibility());
    }

    @Test
    public void recommendAndAboutOpenTheirIntents() throws Exception {
        Activity main = launchApp();
        tap(main.findViewById(R.id.recommend));
        // The recommend row wraps a plain-text ACTION_SEND, carrying the invite subject and text,
        // in a chooser; the about row starts an ACTION_VIEW of the homepage.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("text/plain", invite.getType());
        assertEquals(app.getString(R.string.app_invite), invite.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.invite_message), invite.getStringExtra(Intent.EXTRA_TEXT));

        tap(main.findViewById(R.id.about));
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://homepage.example/"), site.getData());
    }

    @Test
    public void debugRowsToggleDrivingAndShowItsHistory() throws Exception {
        Activity main = launchApp();
        // The debug toggle flips drivingDetected and driving mode together and shows the new state
        // as text.
        tap(main.findViewById(R.id.toggle_driving));
        assertTrue(shows(main, "Driving: true"));
        assertTrue(prefs.getDrivingDetected().get() && prefs.getDrivingModeEnabled().get());
        tap(main.findViewById(R.id.toggle_driving));
        assertTrue(shows(main, "Driving: false"));
        assertFalse(prefs.getDrivingDetected().get() || prefs.getDrivingModeEnabled().get());

        tap(main.findViewById(R.id.show_history));
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugHistoryActivity_.class.getName(), history.getComponent().getClassName());
        // The main activity is destroyed before the captured history intent is launched. The log
        // must hold both the enable and disable entries, and delete must leave the stored history
        // empty.
        controller.pause().stop().destroy();
        Activity log = launch(history);
        String text = ((android.widget.TextView) log.findViewById(R.id.log)).getText().toString();
        assertTrue(text, text.contains("enabling driving mode") && text.contains("disabling driving mode"));
        tap(log.findViewById(R.id.delete));
        assertEquals("", com.galtenia.safedriving.debug.DebugHistoryLog.readHistory(app));
    }

    @Test
    public void myDevicesRowOpensTheDevicesScreen() throws Exception {
        // Mode 2 is set so that the devices wrapper holding this row is visible.
        prefs.edit().appMode().put(2).apply();
        Activity main = launchApp();
        tap(main.findViewById(R.id.my_bluetooth_devices));
        assertEquals(DevicesActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
