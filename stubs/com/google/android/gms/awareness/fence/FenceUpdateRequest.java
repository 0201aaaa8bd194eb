/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FenceUpdateRequest {
    public final Map<String, PendingIntent> added;
    public final Set<String> removed;

    private FenceUpdateRequest(Map<String, PendingIntent> added, Set<String> removed) {
        this.added = added;
        this.removed = removed;
    }

    public static final class Builder {
        private final Map<String, PendingIntent> added = new HashMap<>();
        private final Set<String> removed = new HashSet<>();

        /**
         * Drops the fence and keeps only key and intent, while Play services registers the fence
         * under the key.
         */
        public Builder addFence(String key, AwarenessFence fence, PendingIntent pendingIntent) {
            added.put(key, pendingIntent);
            return this;
        }

        public Builder removeFence(String key) {
            removed.add(key);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(added, removed);
        }
    }
}
