/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.common.api;

public abstract class ResultCallbacks<R extends Status> implements ResultCallback<R> {
    @Override
    public final void onResult(R result) {
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(result);
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);
}
