/*
 * Registers and removes the Awareness fence whose transitions reach BaseDrivingStateReceiver. Each
 * method builds its own GoogleApiClient and connects. Once connected, it sends a single fence
 * update and then disconnects; no client is kept between calls. The key DRIVING_FENCE must match
 * the key onReceive checks, and the fence is TRUE while the detected activity is in-vehicle. The
 * context field must be set before either call; ContextFenceManager.create sets it.
 */
package com.galtenia.safedriving.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.DetectedActivityFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

public class DrivingFenceManager {
    /**
     * Used both to build the client and as the PendingIntent's context.
     */
    Context context;

    public void startFence() {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Awareness.API).build();
        googleApiClient.registerConnectionCallbacks(
            new GoogleApiClient.ConnectionCallbacks() {
                public void onConnectionSuspended(int cause) {}
                public void onConnected(Bundle connectionHint) {
                    // Fence transitions are delivered as broadcasts carrying this action.
                    Intent fenceIntent = new Intent("com.galtenia.safedriving.DRIVING_STATE_EVENT");
                    // Request code 0 with no flags.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, fenceIntent, 0);

                    AwarenessFence fence = DetectedActivityFence.during(DetectedActivityFence.IN_VEHICLE);

                    // The result is only logged; callers are never told whether registration
                    // succeeded.
                    Awareness.FenceApi.updateFences(googleApiClient, new FenceUpdateRequest.Builder().addFence("DRIVING_FENCE", fence, pendingIntent).build())
                            .setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(@NonNull Status status) {
                                    if (status.isSuccess()) {
                                        Log.i("Awareness", "Fence was successfully registered.");
                                    } else {
                                        Log.e("Awareness", "Fence could not be registered: " + status);
                                    }
                                }
                            });
                    googleApiClient.disconnect();
                }
            }
        );

        // Connecting is asynchronous, so the fence work happens in onConnected.
        googleApiClient.connect();
    }

    public void stopFence() {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Awareness.API).build();
        googleApiClient.registerConnectionCallbacks(
                new GoogleApiClient.ConnectionCallbacks() {
                    public void onConnectionSuspended(int cause) {}
                    public void onConnected(Bundle connectionHint) {
                        // Removes by key alone. The callback splits success from failure, and both
                        // are logged at info level.
                        Awareness.FenceApi.updateFences(googleApiClient, new FenceUpdateRequest.Builder().removeFence("DRIVING_FENCE").build())
                                .setResultCallback(new ResultCallbacks<Status>() {
                                    public void onSuccess(@NonNull Status status) {
                                        Log.i("Awareness", "Fence DRIVING_FENCE successfully removed.");
                                    }

                                    @Override
                                    public void onFailure(@NonNull Status status) {
                                        Log.i("Awareness", "Fence DRIVING_FENCE could NOT be removed.");
                                    }

                                });
                        googleApiClient.disconnect();
                    }
                }
        );

        googleApiClient.connect();
    }
}
