/*
 * Stand-in for Google Play services, which is the device's and is not served: only the members
 * that the app calls. A client connects at once; fences are kept by key so a run can see them
 * and send the broadcast the device would.
 */
package com.google.android.gms.awareness.fence;

public class AwarenessFence {
    AwarenessFence() {
    }
}
