/*
 * Stand-in for the Play Store's in-app billing service, which is the device's and can't be had
 * here. Nothing is owned unless a test's own call to setOwned says so; it gives the intent of the
 * store's purchase screen.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public final class BillingStore {
    private static final Set<String> owned = new HashSet<>();

    private BillingStore() {
    }

    public static BillingStore connect(Context context) {
        return new BillingStore();
    }

    /** For tests only: what the store reports as bought. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public boolean isOwned(String sku) {
        synchronized (BillingStore.class) {
            return owned.contains(sku);
        }
    }

    public Intent getPurchaseIntent(String sku) {
        return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
    }

    public void close() {
    }
}
