/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Play services report as available. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, while Play services checks the device.
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        // Always false, while Play services depends on the code.
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new Dialog(activity);
    }
}
