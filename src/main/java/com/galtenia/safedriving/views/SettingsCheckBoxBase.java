package com.galtenia.safedriving.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.safedriving.R;

public class SettingsCheckBoxBase extends RelativeLayout {

    SwitchCompat checkBox;
    TextView titleView;
    TextView descriptionView;
    View clickArea;

    String titleText;
    String descriptionText;

    private CheckBoxChangeListener changeListener;

    public SettingsCheckBoxBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingsCheckBox,
                0, 0);
        try {
            this.titleText = typedArray.getString(0);
            this.descriptionText = typedArray.getString(1);
        } finally {
            typedArray.recycle();
        }
    }

    void applyText() {
        setTitle(titleText);
        setDescription(descriptionText);
    }

    /**
     * With no listener every change is kept silently. Reverting with setChecked(!b) fires this
     * handler again with the old state, so onCheckRequested is asked a second time.
     */
    void handleCheckChange(CompoundButton compoundButton, boolean b) {
        if(changeListener != null) {
            if(!changeListener.onCheckRequested(this, b)) {
                // toggle back
                compoundButton.setChecked(!b);
            } else {
                changeListener.onCheckChanged(this, b);
            }
        }
    }

    void toggle() {
        // A disabled view ignores toggles. checkBox must already be bound.
        if(isEnabled()) checkBox.setChecked(!checkBox.isChecked());
    }

    public void setChangeInterface(CheckBoxChangeListener listener) {
        // The listener is cleared before setChecked, so setting the initial state from canCheck
        // does not reach onCheckRequested or onCheckChanged. Passing null only detaches the
        // listener.
        this.changeListener = null;
        if(listener != null) {
            boolean checked = listener.canCheck(this);
            checkBox.setChecked(checked);
            this.changeListener = listener;
        }
    }

    public void setDescription(String desc) {
        descriptionView.setText(desc);
        if(desc == null || desc.isEmpty()) {
            // A null or empty description centers the title vertically, and the rule stays once
            // added.
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            descriptionView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // checkBox and clickArea must be bound before this is called, or it throws.
        checkBox.setEnabled(enabled);
        clickArea.setEnabled(enabled);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface CheckBoxChangeListener {
        /**
         * Returns the checked state the checkbox shows when this listener is attached
         * @param checkBox - the calling settings checkbox
         * @return - true if the checkbox should be checked, false otherwise
         */
        boolean canCheck(SettingsCheckBoxBase checkBox);

        /**
         * This is called before onCheckChanged() to decide whether the change is accepted
         * @param checkBox - the calling settings checkbox
         * @param checked - whether the checkbox is checked or not
         * @return If true, onCheckChanged will be called, if false the change is reverted
         */
        boolean onCheckRequested(SettingsCheckBoxBase checkBox, boolean checked);

        /**
         * This is called after onCheckRequested, which has returned true
         * @param checkBox - the calling settings checkbox
         * @param checked - the new checked state
         */
        void onCheckChanged(SettingsCheckBoxBase checkBox, boolean checked);
    }
}
