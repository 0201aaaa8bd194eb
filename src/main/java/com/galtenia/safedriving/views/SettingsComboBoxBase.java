/*
 * Keeps a single-choice setting as parallel lists of labels and values plus a selected index, and
 * shows the selected option's value as the description. showDialog lists the labels with the
 * current index checked, and a tapped choice is kept only if the attached SelectionChangeListener
 * accepts it. A subclass must bind titleView and descriptionView before applyText, addOption or
 * any setter runs.
 */
package com.galtenia.safedriving.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.safedriving.R;

import java.util.ArrayList;

public class SettingsComboBoxBase extends LinearLayout {
    TextView titleView;
    TextView descriptionView;

    /**
     * Index into both lists; it is 0 until an option is selected.
     */
    private int selectedIndex;

    private String titleText;

    /**
     * labels and values are filled together by addOption, so the label at index i pairs with the
     * value at index i.
     */
    private ArrayList<String> labels;
    private ArrayList<String> values;

    private SelectionChangeListener selectionListener;

    public SettingsComboBoxBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SettingsComboBox,
                0, 0);
        try {
            this.titleText = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        labels = new ArrayList<>();
        values = new ArrayList<>();
    }

    void applyText() {
        setTitle(titleText);
    }

    public void addOption(int label, int value) {
        // Both ints are resolved as string resource ids.
        addOption(getContext().getString(label), getContext().getString(value));
    }

    public void addOption(String label, String value) {
        labels.add(label);
        values.add(value);

        // The first option becomes the selection and sets the description; later options leave the
        // selection alone.
        if(labels.size() == 1) setSelectedItem(0);
    }

    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(titleText);
        builder.setNegativeButton(R.string.cancel, null);

        builder.setSingleChoiceItems(labels.toArray(new String[labels.size()]), selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Without a listener the selection never changes. Example: with index 0 selected,
                // tapping item 2 when the listener returns false keeps index 0.
                if(selectionListener != null && selectionListener.onSelectionRequested(SettingsComboBoxBase.this, i)) {
                    selectedIndex = i;
                }
                // Runs whether or not the choice was accepted, so the description always shows the
                // value still selected.
                setDescription(values.get(selectedIndex));
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    public void setDescription(String desc) {
        descriptionView.setText(desc);
    }

    public void setSelectedItem(int index) {
        // An out-of-range index throws from values.get before selectedIndex changes, so the old
        // selection stays.
        setDescription(values.get(index));
        selectedIndex = index;
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface SelectionChangeListener {
        /**
         * Called when an item in the combobox is selected
         * @param comboBox - the calling comboBox
         * @param index - the selected index
         * @return true to accept the selection, false to keep the previous one
         */
        boolean onSelectionRequested(SettingsComboBoxBase comboBox, int index);
    }
}
