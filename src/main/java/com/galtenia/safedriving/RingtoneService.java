/*
 * Plays the default ringtone on the looping alarm stream while a call rings, and stops it once the
 * phone is in a call or the service is destroyed. onStartCommand starts playback asynchronously
 * and launches a polling thread; that thread and onDestroy both end in releasePlayer, which is
 * synchronized with onStartCommand so the two never touch mediaPlayer at the same time.
 */
package com.galtenia.safedriving;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.galtenia.safedriving.helpers.CallBlocker;

import java.io.IOException;

public class RingtoneService extends Service implements MediaPlayer.OnPreparedListener {
    AudioManager audioManager;
    CallBlocker callBlocker;
    private MediaPlayer mediaPlayer;
    /**
     * Read by the watchdog thread; releasePlayer clears it so the loop ends at its next check.
     */
    private boolean ringing;

    /**
     * After the first call mediaPlayer is null, so repeated calls from the watchdog and onDestroy
     * do nothing more.
     */
    private synchronized void releasePlayer() {
        this.ringing = false;
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Stops the ringtone as soon as a call becomes active, polling for at most 1000 rounds of 100 ms
    private void startModeWatchdog() {
        // Set before the thread starts so its first loop check sees true.
        this.ringing = true;
        new Thread() {
            @Override
            public void run() {
                int watchdog = 0;
                while (RingtoneService.this.ringing && watchdog < 1000) {
                    watchdog++;
                    // 1000 rounds of 100 ms cap the loop at about 100 seconds.
                    if (RingtoneService.this.audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                        RingtoneService.this.releasePlayer();
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears ringing, so a running watchdog stops within about 100 ms.
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * A null mediaPlayer keeps a second start command from creating a second player while one
     * exists, and nothing starts unless the call blocker reports a ringing call.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (this.mediaPlayer == null && this.callBlocker.isRinging()) {
            try {
                // With alarm volume at 0 the player is released and nothing plays.
                Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(this, defaultRingtoneUri);
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (am.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    this.mediaPlayer.setLooping(true);
                    this.mediaPlayer.setOnPreparedListener(this);
                    this.mediaPlayer.prepareAsync();
                } else {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
                startModeWatchdog();
            } catch (IOException e) {
                e.printStackTrace();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }
}
