package com.galtenia.safedriving.awareness;

import android.content.Context;

public final class ContextFenceManager extends DrivingFenceManager {
    private Context sourceContext;

    /**
     * Copies the context into the inherited field that startFence and stopFence read. create is
     * the only way in.
     */
    private ContextFenceManager(Context context) {
        this.sourceContext = context;
        bindContext();
    }

    /**
     * Returns a new instance of {@link ContextFenceManager} bound to the given context.
     */
    public static ContextFenceManager create(Context context) {
        return new ContextFenceManager(context);
    }

    private void bindContext() {
        this.context = sourceContext;
    }
}
