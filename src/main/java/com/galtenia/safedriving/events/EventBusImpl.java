/*
 * Creates the bus on first request and returns that same object ever after. Synchronization makes
 * racing first calls share one instance, and the context is ignored.
 */
package com.galtenia.safedriving.events;

import android.content.Context;

import com.galtenia.safedriving.b.EventBus;

/**
 * The one bus of the whole app, so a post from a receiver reaches a screen that registered.
 */
public final class EventBusImpl extends EventBus {
    private static EventBusImpl instance;

    private EventBusImpl() {
    }

    public static synchronized EventBusImpl getInstance(Context context) {
        if (instance == null) {
            instance = new EventBusImpl();
        }
        return instance;
    }
}
