/*
 * Acts on the FLAG_DIALOG extra of the intent that started the activity. One value asks the user
 * whether to stop driving mode, one stops it at once, and one clears the blocked-call count and
 * opens the call log. Subclasses must set appState and drivingConfig before calling
 * handleIntentFlag.
 */
package com.galtenia.safedriving.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.awareness.BaseDrivingStateReceiver;

public class BaseDrivingActivity extends AppCompatActivity {
    AppPreferences appState;

    DrivingModeController drivingConfig;

    /**
     * Yes stops driving mode and closes the activity; No only closes it and leaves driving mode
     * on.
     */
    private void showStopDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.driving_mode)
                .setMessage(R.string.stop_driving_mode)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopDrivingAndFinish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    private void stopDrivingAndFinish() {
        BaseDrivingStateReceiver.onDrivingStopped(this, drivingConfig, appState, true);
        finish();
    }

    void handleIntentFlag() {
        if (getIntent().hasExtra("FLAG_DIALOG")) {
            String flag = getIntent().getStringExtra("FLAG_DIALOG");

            // The three checks are separate ifs, but each compares against a different constant,
            // so at most one branch runs for a given extra.
            if ("DIALOG_STOP_DRIVING".equals(flag)) {
                showStopDialog();
            }

            if ("DIALOG_STOP_DRIVING_IMMEDIATE".equals(flag)) {
                stopDrivingAndFinish();
            }

            // The counter is reset to zero before the call log opens, and the activity finishes
            // right after handing off.
            if ("PASSTHROUGH_CALL_LOG".equals(flag)) {
                appState.edit().blockedCallCount().put(0).apply();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setType(android.provider.CallLog.Calls.CONTENT_TYPE);
                startActivity(i);
                finish();
            }
        }
    }
}
