package com.galtenia.safedriving;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.a.a.b.c;
import org.a.a.b.g;
import org.a.a.b.j;
import org.a.a.b.k;
import org.a.a.b.l;
import org.a.a.b.m;
import org.a.a.b.n;

/**
 * Typed access to the "Configuration" shared preferences. Each getter pairs a key with its
 * default, and Editor writes the same keys. A key string that differs between the two would make
 * writes invisible to reads.
 */
public final class AppPreferences extends j {
    private Context context;

    public static final class Editor extends org.a.a.b.e<Editor> {
        Editor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public c<Editor> enableBluetooth() {
            return d("enableBluetooth");
        }

        public org.a.a.b.f<Editor> appMode() {
            return a("appMode");
        }

        public org.a.a.b.f<Editor> silentMode() {
            return a("silentMode");
        }

        public org.a.a.b.f<Editor> smsMode() {
            return a("smsMode");
        }

        public k<Editor> textMessage() {
            return b("textMessage");
        }

        public c<Editor> rejectCalls() {
            return d("rejectCalls");
        }

        public c<Editor> vipBypass() {
            return d("vipBypass");
        }

        public m<Editor> bluetoothDeviceList() {
            return c("bluetoothDeviceList");
        }

        public m<Editor> connectedBluetoothDevices() {
            return c("connectedBluetoothDevices");
        }

        public c<Editor> drivingDetected() {
            return d("drivingDetected");
        }

        public c<Editor> drivingModeEnabled() {
            return d("drivingModeEnabled");
        }

        public c<Editor> ignoreDrivingMode() {
            return d("ignoreDrivingMode");
        }

        public c<Editor> btDelayedDisable() {
            return d("btDelayedDisable");
        }

        public org.a.a.b.f<Editor> audioPreviousState() {
            return a("audioPreviousState");
        }

        public org.a.a.b.f<Editor> blockedCallCount() {
            return a("blockedCallCount");
        }
    }

    public AppPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("Configuration", 0));
        this.context = context;
    }

    public Editor edit() {
        return new Editor(q());
    }

    public org.a.a.b.d getEnableBluetooth() {
        return a("enableBluetooth", false);
    }

    /**
     * Default 1, driving detection only. In DrivingModeController, 2 uses the paired-device check
     * alone and 3 uses both.
     */
    public g getAppMode() {
        return a("appMode", 1);
    }

    /**
     * Default 2. Any value above 0 mutes the ringer on activation: 1 selects vibrate, any other
     * value silent.
     */
    public g getSilentMode() {
        return a("silentMode", 2);
    }

    /**
     * Default 0. A reply is sent when this equals the message type, or for any type when it is 3.
     */
    public g getSmsMode() {
        return a("smsMode", 0);
    }

    /**
     * The default is read from resources on each call, so it follows the current configuration.
     */
    public l getTextMessage() {
        return a("textMessage", this.context.getResources().getString(R.string.default_text_message));
    }

    public org.a.a.b.d getRejectCalls() {
        return a("rejectCalls", false);
    }

    public org.a.a.b.d getVipBypass() {
        return a("vipBypass", false);
    }

    public n getBluetoothDeviceList() {
        return a("bluetoothDeviceList", new HashSet(0));
    }

    public n getConnectedBluetoothDevices() {
        return a("connectedBluetoothDevices", new HashSet(0));
    }

    public org.a.a.b.d getDrivingDetected() {
        return a("drivingDetected", false);
    }

    public org.a.a.b.d getDrivingModeEnabled() {
        return a("drivingModeEnabled", false);
    }

    public org.a.a.b.d getIgnoreDrivingMode() {
        return a("ignoreDrivingMode", false);
    }

    public org.a.a.b.d getBtDelayedDisable() {
        return a("btDelayedDisable", false);
    }

    /**
     * Ringer mode saved before muting. It is reset to -1 after restoring, and negatives mean
     * nothing is saved.
     */
    public g getAudioPreviousState() {
        return a("audioPreviousState", 0);
    }

    /**
     * Reset to 0 whenever driving mode turns off.
     */
    public g getBlockedCallCount() {
        return a("blockedCallCount", 0);
    }
}
