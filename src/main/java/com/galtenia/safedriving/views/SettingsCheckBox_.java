/*
 * Builds a settings switch row by inflating view_settings_checkbox into itself, binding its
 * switch, title, description and click area, and wiring their events. After the first
 * onFinishInflate inflates the layout and notifies, onViewChanged binds the views. A tap on the
 * click area calls toggle, which flips the switch only when this row is enabled. Every switch
 * change, tapped or set in code, goes to handleCheckChange, where an attached listener may accept
 * the change or have it reverted.
 */
package com.galtenia.safedriving.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtenia.safedriving.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsCheckBox_
        extends SettingsCheckBoxBase
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout and attaching listeners twice.
     */
    private boolean hasInflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public SettingsCheckBox_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    /**
     * Registers this view so that onViewChanged() is called once the layout has been inflated.
     */
    private void injectViews() {
        // Swaps the shared current notifier for this view's own so the registration lands there,
        // then restores it.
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
        this.checkBox = (SwitchCompat) hasViews.internalFindViewById(R.id.checkbox);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.descriptionView = (TextView) hasViews.internalFindViewById(R.id.description);
        this.clickArea = hasViews.internalFindViewById(R.id.button);

        // Each listener is attached only when its id exists in the inflated layout.
        if (this.clickArea != null) {
            this.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsCheckBox_.this.toggle();
                }
            });
        }

        if(this.checkBox != null) {
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Also fires for setChecked calls, including the revert inside
                    // handleCheckChange and the one in setChangeInterface. The latter runs while
                    // changeListener is still null, so no listener is asked.
                    handleCheckChange(compoundButton, b);
                }
            });
        }
        // Applied after the views are bound, since the setters dereference them.
        applyText();
    }

    @Override
    public void onFinishInflate() {
        if(this.hasInflated == false) {
            this.hasInflated = true;
            inflate(getContext(), R.layout.view_settings_checkbox, this);
            this.viewNotifier.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
