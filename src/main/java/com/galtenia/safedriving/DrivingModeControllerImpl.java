/*
 * Builds a DrivingModeController with concrete collaborators for one Context: the private
 * constructor fills every package-visible field through initController, so create is the only way
 * to get an instance. The audio manager comes from the application context, while the helpers get
 * the context that was passed in.
 */
package com.galtenia.safedriving;

import android.content.Context;
import android.media.AudioManager;

import com.galtenia.safedriving.awareness.ContextFenceManager;
import com.galtenia.safedriving.helpers.ContextPermissionHelper;
import com.galtenia.safedriving.helpers.ContextPhoneNumberFormatter;
import com.galtenia.safedriving.helpers.NotifierImpl;

public final class DrivingModeControllerImpl extends DrivingModeController {
    private Context sourceContext;

    private DrivingModeControllerImpl(Context context) {
        this.sourceContext = context;
        initController();
    }

    public static DrivingModeControllerImpl create(Context context) {
        return new DrivingModeControllerImpl(context);
    }

    private void initController() {
        this.preferences = new AppPreferences(this.sourceContext);
        this.audioManager = (AudioManager) this.sourceContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.permissions = ContextPermissionHelper.create(this.sourceContext);
        this.numberChecker = ContextPhoneNumberFormatter.create(this.sourceContext);
        this.notifier = NotifierImpl.create(this.sourceContext);
        this.awarenessService = ContextFenceManager.create(this.sourceContext);
        this.context = this.sourceContext;
    }
}
