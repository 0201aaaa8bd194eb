/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.common.api.Api;

public final class Awareness {
    public static final Api API = new Api();

    public static final FenceApi FenceApi = new FenceApi();

    private Awareness() {
    }
}
