/*
 * Typed access to the "Configuration" shared-preferences file through the androidannotations
 * helper. Reads go through the get methods, each pairing a key with its default, while edit()
 * returns an Editor whose methods name the same keys for writing; a change is stored only after
 * the caller chains put and apply. Every key string appears twice, once in each half, so renaming
 * one side alone leaves reads and writes on different entries.
 */
package com.galtenia.safedriving;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class AppPreferences extends SharedPreferencesHelper {
    /**
     * Used only to resolve the default auto-reply text from resources when textMessage is read.
     */
    private Context context;

    /**
     * Each field's put returns this Editor, so several keys can be chained before one apply, as
     * DrivingModeController does when it turns driving mode on or off.
     */
    public static final class Editor extends EditorHelper<Editor> {
        Editor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<Editor> enableBluetooth() {
            return booleanField("enableBluetooth");
        }

        public IntPrefEditorField<Editor> appMode() {
            return intField("appMode");
        }

        public IntPrefEditorField<Editor> silentMode() {
            return intField("silentMode");
        }

        public IntPrefEditorField<Editor> smsMode() {
            return intField("smsMode");
        }

        public StringPrefEditorField<Editor> textMessage() {
            return stringField("textMessage");
        }

        public BooleanPrefEditorField<Editor> rejectCalls() {
            return booleanField("rejectCalls");
        }

        public BooleanPrefEditorField<Editor> vipBypass() {
            return booleanField("vipBypass");
        }

        public StringSetPrefEditorField<Editor> bluetoothDeviceList() {
            return stringSetField("bluetoothDeviceList");
        }

        public StringSetPrefEditorField<Editor> connectedBluetoothDevices() {
            return stringSetField("connectedBluetoothDevices");
        }

        public BooleanPrefEditorField<Editor> drivingDetected() {
            return booleanField("drivingDetected");
        }

        public BooleanPrefEditorField<Editor> drivingModeEnabled() {
            return booleanField("drivingModeEnabled");
        }

        public BooleanPrefEditorField<Editor> ignoreDrivingMode() {
            return booleanField("ignoreDrivingMode");
        }

        public BooleanPrefEditorField<Editor> btDelayedDisable() {
            return booleanField("btDelayedDisable");
        }

        public IntPrefEditorField<Editor> audioPreviousState() {
            return intField("audioPreviousState");
        }

        public IntPrefEditorField<Editor> blockedCallCount() {
            return intField("blockedCallCount");
        }
    }

    public AppPreferences(Context context) {
        // Mode 0 is private mode, so only this app's user id can read the file.
        super(context.getSharedPreferences("Configuration", 0));
        this.context = context;
    }

    public Editor edit() {
        return new Editor(getSharedPreferences());
    }

    public BooleanPrefField getEnableBluetooth() {
        return booleanField("enableBluetooth", false);
    }

    public IntPrefField getAppMode() {
        // Default 1 means detected driving alone decides; DrivingModeController treats 2 as paired
        // device alone and 3 as both together.
        return intField("appMode", 1);
    }

    public IntPrefField getSilentMode() {
        // Default 2 mutes the ringer fully when driving mode starts; 1 switches to vibrate instead
        // and 0 leaves the ringer alone.
        return intField("silentMode", 2);
    }

    public IntPrefField getSmsMode() {
        // sendAutoReply replies when this value equals the message type it is given, or when it is
        // 3, which matches every type.
        return intField("smsMode", 0);
    }

    public StringPrefField getTextMessage() {
        // The default text is looked up on every read, so it follows the current resources until
        // the user stores a message of their own.
        return stringField("textMessage", this.context.getResources().getString(R.string.default_text_message));
    }

    public BooleanPrefField getRejectCalls() {
        return booleanField("rejectCalls", false);
    }

    public BooleanPrefField getVipBypass() {
        return booleanField("vipBypass", false);
    }

    public StringSetPrefField getBluetoothDeviceList() {
        // A fresh empty set is the default, so an unset list reads as empty; the controller still
        // checks the result for null.
        return stringSetField("bluetoothDeviceList", new HashSet<String>());
    }

    public StringSetPrefField getConnectedBluetoothDevices() {
        return stringSetField("connectedBluetoothDevices", new HashSet<String>());
    }

    public BooleanPrefField getDrivingDetected() {
        return booleanField("drivingDetected", false);
    }

    public BooleanPrefField getDrivingModeEnabled() {
        return booleanField("drivingModeEnabled", false);
    }

    public BooleanPrefField getIgnoreDrivingMode() {
        return booleanField("ignoreDrivingMode", false);
    }

    public BooleanPrefField getBtDelayedDisable() {
        return booleanField("btDelayedDisable", false);
    }

    public IntPrefField getAudioPreviousState() {
        // A stored 0 here differs from the -1 that restoreRinger gets through getOr(-1) when
        // nothing was saved.
        return intField("audioPreviousState", 0);
    }

    public IntPrefField getBlockedCallCount() {
        return intField("blockedCallCount", 0);
    }
}
