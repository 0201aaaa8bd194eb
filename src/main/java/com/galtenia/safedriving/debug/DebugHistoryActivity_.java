/*
 * Shows the debug history log in a screen and connects its views once the layout is set. onCreate
 * makes activityHelper the current view-change notifier while initState registers this activity on
 * it, then restores the earlier notifier and sets the layout. Each setContentView override
 * notifies activityHelper, which calls onViewChanged: it looks up the log text view, the toolbar
 * and the delete control, links a delete click to deleteHistory, and calls showHistory.
 * IntentBuilder launches this activity and sends a result request through a support fragment, a
 * plain fragment or the context, in that order.
 */
package com.galtenia.safedriving.debug;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.safedriving.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;


public final class DebugHistoryActivity_ extends DebugHistoryBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its only listener, so each notifyViewChanged call here ends in
     * onViewChanged.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();
    
    public DebugHistoryActivity_() {

    }

    /**
     * Entry point for callers; the builder's intent already targets this class.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    private void initState(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews aHasViews) {
        // Both fields must be set before showHistory runs below, because it uses them with no null
        // checks.
        logView = (TextView) aHasViews.internalFindViewById(R.id.log);
        toolbar = (Toolbar) aHasViews.internalFindViewById(R.id.toolbar);
        View view = aHasViews.internalFindViewById(R.id.delete);
        // If the layout has no delete control, no click handler is set and the history still
        // shows.
        if (view!= null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view)
                {
                    DebugHistoryActivity_.this.deleteHistory();
                }
            }
            );
        }
        // This runs after every content-view change, so each setContentView call reads the log
        // file again into the text view.
        showHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to replaceNotifier after super.onCreate(), so
        // initState() runs before the base onCreate.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(activityHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // This still fires onViewChanged after the earlier notifier is restored, because the
        // overrides notify activityHelper directly rather than the current notifier.
        setContentView(R.layout.activity_debug_history);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        activityHelper.notifyViewChanged(this);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * startForResult checks these before the context. When both are null, the context starts
         * the intent.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, DebugHistoryActivity_.class);
        }

        /**
         * Launches through the support fragment first, then the plain fragment, then the context.
         * requestCode is used only on those paths. It is dropped when the context is not an Activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the context, whichever path started the intent.
            return new PostActivityStarter(context);
        }
    }

}
