/*
 * Wraps one Otto Bus so events always reach subscribers on the main thread. A main-thread post is
 * delivered before post returns; any other post is queued and delivered later.
 */
package com.galtenia.safedriving.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtenia.safedriving.events.EventBusImpl;
import com.squareup.otto.Bus;

/**
 * The app's event bus over Otto. Events are delivered on the main thread, whichever thread posts
 * them.
 */
public class EventBus {
    private final Bus bus = new Bus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected EventBus() {
    }

    public static EventBus getInstance(Context context) {
        return EventBusImpl.getInstance(context);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(final Object event) {
        // Otto's default bus rejects calls off the main thread, hence the hop. Register and
        // unregister get no such hop, so they must be called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
