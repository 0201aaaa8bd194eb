/*
 * Stores the running application in a static field before the superclass's onCreate runs.
 */
package com.galtenia.safedriving;

public final class DrivingApplication_ extends DrivingApplication {
    private static DrivingApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        init();
        super.onCreate();
    }

    private void init() {
    }
}
