/*
 * Holds the title, description and icon of a settings row, and reads the title and description
 * text from the SettingsButton XML attributes. The view fields start null, and a subclass must
 * assign them before applyText or any setter runs, since each setter dereferences them.
 */
package com.galtenia.safedriving.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.safedriving.R;

public class SettingsButtonBase extends LinearLayout {

    TextView titleView;
    TextView descriptionView;
    IconImageView iconView;

    String titleText;
    String descriptionText;

    public SettingsButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingsButton,
                0, 0);
        try {
            // Index 0 is the title and index 1 the description; either is null when its attribute
            // is absent.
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

    public void setDescription(String desc) {
        descriptionView.setText(desc);
        if(desc == null || desc.isEmpty()) {
            // A null or empty description centers the title vertically instead. This cast requires
            // the title's parent to be a RelativeLayout, and the description's visibility is left
            // untouched.
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            descriptionView.setVisibility(VISIBLE);
        }
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
