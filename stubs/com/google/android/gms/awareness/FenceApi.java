/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.awareness;

import android.app.PendingIntent;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FenceApi {
    private final Map<String, PendingIntent> fences = new HashMap<>();

    FenceApi() {
    }

    /**
     * Only records the keys in memory and always returns SUCCESS, while Play services registers
     * the fences and can fail.
     */
    public synchronized PendingResult<Status> updateFences(GoogleApiClient client, FenceUpdateRequest request) {
        fences.keySet().removeAll(request.removed);
        fences.putAll(request.added);
        return new PendingResult<>(Status.SUCCESS);
    }

    /** The registered fences, key to the PendingIntent that the device would send. */
    public synchronized Map<String, PendingIntent> getRegisteredFences() {
        return new HashMap<>(fences);
    }
}
