/*
 * Holds the views and actions for the debug history screen. deleteHistory removes the stored log,
 * and showHistory sets up the toolbar and fills a scrolling text view with that log.
 */
package com.galtenia.safedriving.debug;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class DebugHistoryBaseActivity extends AppCompatActivity
{
    TextView logView;
    Toolbar toolbar;

    void deleteHistory() {
        DebugHistoryLog.clearHistory(this);
    }

    /**
     * logView and toolbar must already be assigned by the view lookup.
     */
    void showHistory() {
        setSupportActionBar(toolbar);
        logView.setMovementMethod(new ScrollingMovementMethod());
        logView.setText(DebugHistoryLog.readHistory(this));
    }
}
