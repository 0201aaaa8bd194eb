/*
 * Builds a settings button by inflating view_settings_button into itself and binding its child
 * views. The constructor registers this object with its own notifier. The first onFinishInflate
 * inflates the layout and fires that notifier, and onViewChanged then fills titleView,
 * descriptionView and iconView from the ids title, description and chevron before applying the XML
 * text.
 */
package com.galtenia.safedriving.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galtenia.safedriving.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsButton_
        extends SettingsButtonBase
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and the fields bound only once, even if onFinishInflate runs
     * again.
     */
    private boolean hasInflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public SettingsButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    /**
     * Registers this view so that onViewChanged() is called once the layout has been inflated.
     */
    private void injectViews() {
        // The shared current notifier is swapped for this view's own so the registration lands
        // there, then restored so other objects register with the one they had.
        OnViewChangedNotifier original = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(original);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.descriptionView = (TextView) hasViews.internalFindViewById(R.id.description);
        this.iconView = (IconImageView) hasViews.internalFindViewById(R.id.chevron);
        // Runs last because setTitle and setDescription dereference the fields just bound.
        applyText();
    }

    @Override
    public void onFinishInflate() {
        if (this.hasInflated == false) {
            this.hasInflated = true;
            inflate(getContext(), R.layout.view_settings_button, this);
            // Notifies only after inflation so the lookups find the new children.
            this.viewNotifier.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
