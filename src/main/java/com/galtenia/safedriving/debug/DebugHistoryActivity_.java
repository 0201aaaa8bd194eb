package com.galtenia.safedriving.debug;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.r;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.safedriving.R;

import org.a.a.a.d;
import org.a.a.c.c;

/**
 * Activity wrapper that binds the views of the base class and hooks the activity lifecycle through
 * activityHelper.
 */
public final class DebugHistoryActivity_ extends DebugHistoryBaseActivity implements org.a.a.c.a, org.a.a.c.b {

    private final c activityHelper = new c();
    
    public DebugHistoryActivity_() {

    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    private void initState(Bundle bundle) {
        c.a((org.a.a.c.b) this);
    }

    /**
     * Runs with the inflated layout. It binds logView and toolbar and wires the delete button only
     * if the layout has one. It calls showHistory() last, because that needs both views bound.
     */
    @Override
    public void a(org.a.a.c.a aHasViews) {
        logView = (TextView) aHasViews.findViewById(R.id.log);
        toolbar = (Toolbar) aHasViews.findViewById(R.id.toolbar);
        View view = aHasViews.findViewById(R.id.delete);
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
        showHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is handed back to c.a once super.onCreate() finishes, so
        // initState() runs before the base onCreate.
        c previousActivityHelper = c.a(activityHelper);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousActivityHelper);
        setContentView(R.layout.activity_debug_history);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant passes this to activityHelper only after the super call has
        // set the layout.
        super.setContentView(layoutResID);
        activityHelper.a((org.a.a.c.a) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.a((org.a.a.c.a) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        activityHelper.a((org.a.a.c.a) this);
    }

    public static class IntentBuilder
        extends org.a.a.a.a<IntentBuilder>
    {

        private r supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, DebugHistoryActivity_.class);
        }

        /**
         * Launches through the support fragment first, then the plain fragment, then b.
         * requestCode is used only on those paths. It is dropped when b is not an Activity.
         */
        @Override
        public d a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a_4);
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.b.a.a(((Activity) b), c, requestCode, a_4);
                    } else {
                        b.startActivity(c, a_4);
                    }
                }
            }
            return new d(b);
        }
    }

}
