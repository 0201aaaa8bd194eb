/*
 * A single immutable flag carried on the bus; subscribers read enabled directly.
 */
package com.galtenia.safedriving.b;

/**
 * Posted when premium becomes owned (true) or not owned (false).
 */
public class PremiumEvent {
    public final boolean enabled;

    public PremiumEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
