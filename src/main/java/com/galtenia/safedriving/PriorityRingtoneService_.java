/*
 * Concrete ringtone service: onCreate sets the audio manager and call blocker before the
 * superclass's onCreate runs, and builder(context) makes the start intent that
 * DrivingModeController hands to startService.
 */
package com.galtenia.safedriving;

import android.content.Context;
import android.media.AudioManager;

import com.galtenia.safedriving.helpers.CallBlockerImpl;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class PriorityRingtoneService_ extends RingtoneService {

    public static class Builder extends ServiceIntentBuilder<Builder> {
        public Builder(Context context) {
            super(context, PriorityRingtoneService_.class);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void onCreate() {
        initService();
        super.onCreate();
    }

    private void initService() {
        this.audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.callBlocker = CallBlockerImpl.create(this);
    }
}
