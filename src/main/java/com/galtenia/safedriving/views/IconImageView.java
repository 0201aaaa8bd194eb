/*
 * Shows an Iconify IconDrawable in an ImageView, tinted with a stored color and optionally
 * measured as a square. The three-argument constructor reads the icon name, color and square flag
 * from XML. Every IconDrawable later passed to setImageDrawable, including the one from setIcon,
 * gets the stored color, and setIconColor updates both the stored color and the drawable on
 * screen.
 */
package com.galtenia.safedriving.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtenia.safedriving.R;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

public class IconImageView extends ImageView {
    /**
     * Stays 0 with the one-argument constructor, since only XML construction assigns it, with
     * black as the default there.
     */
    private int iconColor;
    private boolean squareIcon;

    public IconImageView(Context context) {
        super(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // styleable indexes: 0 icon name, 1 icon color, 2 square
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconImageView, defStyleAttr, 0);
        // The color is read before the drawable is created below, because setImageDrawable tints
        // with iconColor at that moment.
        this.iconColor = a.getColor(1, Color.BLACK);
        String iconName = a.getString(0);
        this.squareIcon = a.getBoolean(2, false);

        // In the layout editor preview no IconDrawable is built, so the view stays empty there.
        if(iconName != null && !isInEditMode()) {
            setImageDrawable(new IconDrawable(context, iconName));
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(squareIcon) {
            // Height is measured under the width spec, so an exact 48px width also gives a 48px
            // height; the real height spec is ignored.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setIcon(Icon icon) {
        setImageDrawable(new IconDrawable(getContext(), icon));
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        Drawable d = getDrawable();
        // Other drawable types are left as they are, but the stored color still applies to the
        // next IconDrawable.
        if(d instanceof IconDrawable) {
            IconDrawable i = (IconDrawable)d;
            i.color(color);
        }
    }

    public void setIconColorResource(int colorResId) {
        setIconColor(ContextCompat.getColor(getContext(), colorResId));
    }

    @Override
    public void setImageDrawable(Drawable iconDrawable) {
        // Setting the drawable already shown skips the tint; a new IconDrawable gets iconColor
        // before the superclass displays it.
        if(iconDrawable instanceof IconDrawable && iconDrawable != getDrawable()) {
            IconDrawable i = (IconDrawable)iconDrawable;
            i.color(iconColor);
        }
        super.setImageDrawable(iconDrawable);
    }

}
