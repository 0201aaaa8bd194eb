/*
 * A single immutable flag carried on the bus; subscribers read enabled directly.
 */
package com.galtenia.safedriving.b;

/**
 * Posted when the Bluetooth adapter turns on (true) or off (false).
 */
public class DrivingStateEvent {
    public final boolean enabled;

    public DrivingStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
