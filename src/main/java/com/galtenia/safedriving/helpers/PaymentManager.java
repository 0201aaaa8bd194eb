/*
 * Caches whether premium is owned in a static field shared by every instance and by the static
 * isPremium. checkPremium and restorePurchases ask a lazily connected BillingStore and post a
 * PremiumEvent on eventBus, which must be set before either runs. disconnect closes the store, and
 * the next call reconnects.
 */
package com.galtenia.safedriving.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.android.vending.billing.BillingStore;
import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.b.EventBus;
import com.galtenia.safedriving.b.PremiumEvent;

/**
 * Asks the store whether premium is owned and starts its purchase. A change of the answer is
 * posted on the bus as a PremiumEvent.
 */
public class PaymentManager {
    static final String PREMIUM_SKU = "premium";

    private static boolean premium;

    Context context;

    AppPreferences settings;

    LayoutInflater inflater;

    EventBus eventBus;

    private BillingStore store;

    private BillingStore store() {
        if (store == null) {
            store = BillingStore.connect(context);
        }
        return store;
    }

    public static boolean isPremium() {
        return premium;
    }

    public boolean checkPremium() {
        boolean owned = store().isOwned(PREMIUM_SKU);
        // Posts only on a change. Starting from false, an owned answer sets true and posts once,
        // and a repeat posts nothing; because the field starts false, a first not-owned answer
        // posts nothing either.
        if (owned != premium) {
            premium = owned;
            eventBus.post(new PremiumEvent(owned));
        }
        return owned;
    }

    /**
     * The result comes back to the activity's onActivityResult with request code 37854.
     */
    public void startPurchase(Activity activity) {
        activity.startActivityForResult(store().getPurchaseIntent(PREMIUM_SKU), 37854);
    }

    public boolean handleActivityResult(int resultCode, Intent data) {
        // checkPremium runs only on RESULT_OK, so a cancelled purchase returns false without
        // asking the store.
        return resultCode == Activity.RESULT_OK && checkPremium();
    }

    /**
     * Asks the store again and posts its answer, changed or not.
     */
    public void restorePurchases() {
        premium = store().isOwned(PREMIUM_SKU);
        eventBus.post(new PremiumEvent(premium));
    }

    public void disconnect() {
        if (store != null) {
            store.close();
            store = null;
        }
    }
}
