/*
 * Settings screen that reads and writes AppPreferences through its widgets, and re-applies driving
 * mode through DrivingModeController after a setting changes and when the screen pauses or
 * resumes. setupViews fills the three combo boxes and wires the three check boxes to this
 * activity. canCheck, onCheckRequested and onCheckChanged then map each check box to one boolean
 * preference. On every resume, the permissions needed are worked out from the stored preferences.
 * A toggle or selection that needs a missing permission requests it and declines the change.
 * Premium status gates the reject-message dialog and the contacts toggle, and PremiumEvent posts
 * on the event bus hide or show the upgrade item.
 */
package com.galtenia.safedriving.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.awareness.BaseDrivingStateReceiver;
import com.galtenia.safedriving.debug.DebugHistoryActivity_;
import com.galtenia.safedriving.b.EventBus;
import com.galtenia.safedriving.b.PremiumEvent;
import com.galtenia.safedriving.helpers.PaymentManager;
import com.galtenia.safedriving.helpers.PermissionHelper;
import com.galtenia.safedriving.views.SettingsButtonBase;
import com.galtenia.safedriving.views.SettingsCheckBoxBase;
import com.galtenia.safedriving.views.SettingsComboBoxBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements SettingsCheckBoxBase.CheckBoxChangeListener {
    /**
     * Preference store shared by every handler here; each write goes through edit(), a setter and
     * apply().
     */
    AppPreferences settings;
    CoordinatorLayout rootLayout;
    SettingsCheckBoxBase autoDriveToggle;
    SettingsComboBoxBase drivingModeSelector;
    SettingsComboBoxBase ringerModeSelector;
    SettingsComboBoxBase smsSelector;
    SettingsButtonBase rejectMessageItem;
    SettingsButtonBase premiumItem;
    SettingsButtonBase versionItem;
    SettingsCheckBoxBase phoneToggle;
    SettingsCheckBoxBase contactsToggle;
    View optionsGroup;
    /**
     * Visibility follows the driving-mode value: this group shows for 1 or 3, btDeviceOptions for
     * 2 or 3.
     */
    View bluetoothOptions;
    View btDeviceOptions;

    DrivingModeController drivingHelper;
    PaymentManager premiumManager;
    PermissionHelper permissionManager;
    EventBus eventBusRegistrar;

    void upgrade() {
        premiumManager.startPurchase(this);
    }

    /**
     * Flips the stored driving-detected flag instead of reading any sensor. If the flag is false,
     * newState is true and the detection path runs, which may turn Bluetooth on. Otherwise the
     * unforced stop path runs. The snackbar shows the new value.
     */
    void updateDrivingState() {
        boolean newState = !settings.getDrivingDetected().get();
        Snackbar.make(rootLayout, "Driving: " + newState, Snackbar.LENGTH_SHORT).show();
        if (newState) {
            BaseDrivingStateReceiver.onDrivingDetected(this, drivingHelper, settings);
        } else {
            BaseDrivingStateReceiver.onDrivingStopped(this, drivingHelper, settings, false);
        }
    }

    /**
     * Offers a plain-text invite through the system share chooser; the subject, body and chooser
     * title come from string resources.
     */
    void shareInvite() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_invite));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.invite_message));
        Intent chooser = Intent.createChooser(intent, getString(R.string.share_with));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }

    void restorePremium() {
        premiumManager.restorePurchases();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A resolvable error shows the library's
     * dialog and leaves the activity open; any other error shows a snackbar and finishes the
     * activity. onResume ignores the return value.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this);
        boolean available = resultCode == ConnectionResult.SUCCESS;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                // 9000 is the request code for the resolution dialog
                api.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Snackbar.make(rootLayout, R.string.play_services_missing, Snackbar.LENGTH_LONG).show();
                finish();
            }
        }
        return available;
    }

    void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://homepage.example/")));
    }

    void openDevices() {
        startActivity(DevicesActivity_.builder(this).get());
    }

    void openDebugHistory() {
        DebugHistoryActivity_.intentBuilder(this).start();
    }

    /**
     * Collects only the permission groups that the current preferences use and that are not yet
     * held: CONTACTS for VIP bypass, PHONE for call rejection, and PHONE plus SMS for any SMS mode
     * above 0. With call rejection on and SMS mode 1, PHONE is added to the list twice.
     */
    void requestPermissions() {
        List<PermissionHelper.PermissionGroup> neededGroups = new ArrayList<PermissionHelper.PermissionGroup>();
        if (settings.getVipBypass().get() && !permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.CONTACTS)) {
            neededGroups.add(PermissionHelper.PermissionGroup.CONTACTS);
        }
        if (settings.getRejectCalls().get()&& !permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.PHONE)) {
            neededGroups.add(PermissionHelper.PermissionGroup.PHONE);
        }
        if (settings.getSmsMode().get() > 0 && !permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.PHONE, PermissionHelper.PermissionGroup.SMS)) {
            neededGroups.add(PermissionHelper.PermissionGroup.PHONE);
            neededGroups.add(PermissionHelper.PermissionGroup.SMS);
        }

        if (neededGroups.size() > 0) {
            permissionManager.requestPermissionsWithoutCode(neededGroups.toArray(new PermissionHelper.PermissionGroup[neededGroups.size()]));
        } else if (settings.getSilentMode().get() > 0 && !permissionManager.isDoNotDisturbAccessGranted()) {
            permissionManager.showDoNotDisturbDialog();
        }
    }

    /**
     * Results with any other request code are ignored here; the thanks snackbar appears only when
     * the payment manager reports the result as handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 37854 is the request code of the premium purchase flow
        if (requestCode == 37854 && premiumManager.handleActivityResult(resultCode, data)) {
            Snackbar.make(rootLayout, R.string.upgrade_thanks, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration lets stateChanged receive PremiumEvent posts; onDestroy unregisters.
        eventBusRegistrar.register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBusRegistrar.unregister(this);
        premiumManager.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Re-applies driving mode on leaving the screen, so edits made here take effect.
        drivingHelper.updateDrivingMode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order on resume: Play Services check, then a driving mode refresh, then permission
        // prompts for whatever the stored preferences need.
        checkPlayServices();
        drivingHelper.updateDrivingMode();
        requestPermissions();
    }

    /**
     * Non-premium users get a snackbar and no dialog. The edit box is prefilled with the stored
     * message. OK stores the text and copies it into the reject item's description; Cancel
     * discards it.
     */
    void showRejectDialog() {
        if (!premiumManager.checkPremium()) {
            Snackbar.make(rootLayout, R.string.premium_needed, Snackbar.LENGTH_LONG).show();
            return;
        }

        final EditText messageInput = new EditText(this);
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.setText(settings.getTextMessage().get());

        // Padding of 19 by 5 density-independent units is converted to pixels: at density 2.0,
        // that is 38 px left and right and 10 px top and bottom.
        float density = getResources().getDisplayMetrics().density;
        new AlertDialog.Builder(this)
                .setTitle(R.string.your_reject_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.edit().textMessage().put(messageInput.getText().toString()).apply();
                        rejectMessageItem.setDescription(messageInput.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setView(messageInput, (int) (19 * density), (int) (5 * density), (int) (19 * density), (int) (5 * density))
                .show();
    }

    /**
     * Reports each toggle's stored value: auto-drive reads enableBluetooth, phone reads
     * rejectCalls, contacts reads vipBypass. Any other widget reads as unchecked.
     */
    @Override
    public boolean canCheck(SettingsCheckBoxBase item) {
        if (item == autoDriveToggle) {
            return settings.getEnableBluetooth().get();
        } else if (item == phoneToggle) {
            return settings.getRejectCalls().get();
        } else if (item == contactsToggle) {
            return settings.getVipBypass().get();
        }
        return false;
    }

    /**
     * Writes the toggle's new value to its preference, then refreshes driving mode, even for an
     * unknown item.
     */
    @Override
    public void onCheckChanged(SettingsCheckBoxBase item, boolean isChecked) {
        if (item == autoDriveToggle) {
            settings.edit().enableBluetooth().put(isChecked).apply();
        } else if (item == phoneToggle) {
            settings.edit().rejectCalls().put(isChecked).apply();
        } else if (item == contactsToggle) {
            settings.edit().vipBypass().put(isChecked).apply();
        }
        drivingHelper.updateDrivingMode();
    }

    /**
     * Runs before a toggle changes. Phone needs PHONE permissions; contacts needs CONTACTS
     * permissions and premium. A missing permission triggers a request and returns false, so the
     * user must toggle again after granting. isChecked is not consulted, so unchecking is gated
     * the same way.
     */
    @Override
    public boolean onCheckRequested(SettingsCheckBoxBase item, boolean isChecked) {
        if (item == phoneToggle) {
            if (!permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.PHONE)) {
                permissionManager.requestPermissionsWithoutCode(PermissionHelper.PermissionGroup.PHONE);
                return false;
            }
        } else if (item == contactsToggle) {
            if (!permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.CONTACTS)) {
                permissionManager.requestPermissionsWithoutCode(PermissionHelper.PermissionGroup.CONTACTS);
                return false;
            }

            if (!premiumManager.checkPremium()) {
                Snackbar.make(rootLayout, R.string.premium_needed, Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the upgrade item when the event says premium is enabled, and shows it otherwise.
     */
    @Subscribe
    public void stateChanged(PremiumEvent evt) {
        premiumItem.setVisibility(evt.enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Options are added in index order, so each position equals the stored integer: ringer 0 to 2,
     * driving mode 0 to 3, SMS 0 to 3.
     */
    void setupViews() {
        versionItem.setDescription(getString(R.string.version, "1.0.8"));

        autoDriveToggle.setChangeInterface(this);
        phoneToggle.setChangeInterface(this);
        contactsToggle.setChangeInterface(this);

        ringerModeSelector.addOption(R.string.disabled, R.string.disabled_desc);
        ringerModeSelector.addOption(R.string.vibrate, R.string.vibrate_desc);
        ringerModeSelector.addOption(R.string.silent, R.string.silent_desc);
        ringerModeSelector.setSelectedItem(settings.getSilentMode().get());
        ringerModeSelector.setSelectionChangeListener(new SettingsComboBoxBase.SelectionChangeListener() {
            @Override
            public boolean onSelectionRequested(SettingsComboBoxBase comboBox, int position) {
                // Only position 2 needs Do Not Disturb access. Without it, the dialog opens and
                // the selection is declined unsaved. Positions 0 and 1 are stored directly.
                if (position == 2 && !permissionManager.isDoNotDisturbAccessGranted()) {
                    permissionManager.showDoNotDisturbDialog();
                    return false;
                }

                settings.edit().silentMode().put(position).apply();
                return true;
            }   
        });

        // Initial visibility uses the same rule as the listener below. For example, appMode 3
        // shows both groups and 0 hides both.
        int appMode = settings.getAppMode().get();
        bluetoothOptions.setVisibility(appMode == 1 || appMode == 3 ? View.VISIBLE : View.GONE);
        btDeviceOptions.setVisibility(appMode == 2 || appMode == 3 ? View.VISIBLE : View.GONE);

        drivingModeSelector.addOption(R.string.disabled_dm, R.string.disabled_description);
        drivingModeSelector.addOption(R.string.driving, R.string.driving_description);
        drivingModeSelector.addOption(R.string.bluetooth, R.string.bluetooth_description);
        drivingModeSelector.addOption(R.string.driving_bt, R.string.driving_bt_description);
        drivingModeSelector.setSelectedItem(appMode);
        drivingModeSelector.setSelectionChangeListener(new SettingsComboBoxBase.SelectionChangeListener() {
            @Override
            public boolean onSelectionRequested(SettingsComboBoxBase comboBox, int position) {
                // Any position is accepted and saved, and visibility is recomputed from it.
                settings.edit().appMode().put(position).apply();
                bluetoothOptions.setVisibility(position == 1 || position == 3 ? View.VISIBLE : View.GONE);
                btDeviceOptions.setVisibility(position == 2 || position == 3 ? View.VISIBLE : View.GONE);
                return true;
            }
        });

        smsSelector.addOption(R.string.sms_disabled, R.string.sms_disabled_desc);
        smsSelector.addOption(R.string.sms_calls, R.string.sms_calls_desc);
        smsSelector.addOption(R.string.sms_sms, R.string.sms_sms_desc);
        smsSelector.addOption(R.string.sms_calls_sms, R.string.sms_calls_sms_desc);
        smsSelector.setSelectedItem(settings.getSmsMode().get());
        smsSelector.setSelectionChangeListener(new SettingsComboBoxBase.SelectionChangeListener() {
            @Override
            public boolean onSelectionRequested(SettingsComboBoxBase comboBox, int position) {
                // Any SMS mode above 0 needs SMS and PHONE permissions. If either is missing, both
                // are requested and the flow falls through to return false, leaving the selection
                // unsaved.
                if (position > 0 && !permissionManager.hasAllPermissions(PermissionHelper.PermissionGroup.SMS, PermissionHelper.PermissionGroup.PHONE)) {
                    permissionManager.requestPermissionsWithoutCode(PermissionHelper.PermissionGroup.SMS, PermissionHelper.PermissionGroup.PHONE);
                } else {
                    settings.edit().smsMode().put(position).apply();
                    return true;
                }
                return false;
            }
        });

        // The reject item shows the stored message as its description. The upgrade item starts
        // hidden for premium users, and stateChanged updates it later.
        rejectMessageItem.setIconVisible(false);
        rejectMessageItem.setDescription(settings.getTextMessage().get());
        if (premiumManager.checkPremium()) {
            premiumItem.setVisibility(View.GONE);
        }
    }
}
