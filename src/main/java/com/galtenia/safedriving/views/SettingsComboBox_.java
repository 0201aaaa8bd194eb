/*
 * Builds a settings combo box by inflating view_settings_combobox into itself and binding its
 * title and description views. On the first onFinishInflate the layout is inflated, and the
 * notifier calls onViewChanged. That method binds the views, makes taps on the button view open
 * the selection dialog and applies the XML title.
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

public final class SettingsComboBox_
        extends SettingsComboBoxBase
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single run.
     */
    private boolean hasInflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public SettingsComboBox_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    /**
     * Registers this view so that onViewChanged() is called once the layout has been inflated.
     */
    private void injectViews() {
        // Registers with this view's own notifier by swapping the shared one in and out.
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

        View v = hasViews.internalFindViewById(R.id.button);
        // The dialog is wired only if the layout has a view with the button id.
        if(v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsComboBox_.this.showDialog();
                }
            });
        }
        // The title is applied once titleView is bound; addOption also needs descriptionView, so
        // options must be added after this point.
        applyText();
    }

    @Override
    public void onFinishInflate() {
        if(hasInflated == false) {
            this.hasInflated = true;
            inflate(getContext(), R.layout.view_settings_combobox, this);
            this.viewNotifier.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
