/*
 * Installs Iconify's Material module once at process start, before any activity or receiver runs,
 * so later icon lookups find their font.
 */
package com.galtenia.safedriving;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;

/**
 * Registers the Material icon font that IconDrawable and IconImageView look icons up in.
 */
public class DrivingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Iconify.with(new MaterialModule());
    }
}
