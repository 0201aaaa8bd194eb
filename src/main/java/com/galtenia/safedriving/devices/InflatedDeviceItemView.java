/*
 * Builds a DeviceItemView in code and inflates its row layout into it. The constructor assigns
 * preferences and registers the view with its own notifier. create then calls onFinishInflate,
 * which inflates the layout once and notifies the notifier, so onViewChanged binds the name,
 * address and checkbox views and attaches the row-click and checked-change handlers.
 */
package com.galtenia.safedriving.devices;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedDeviceItemView extends DeviceItemView
    implements HasViews, OnViewChangedListener {
  private boolean inflated = false;
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public InflatedDeviceItemView(Context context) {
    super(context);
    initialize();
  }

  /**
   * A view built in code gets no inflation callback, so create invokes onFinishInflate itself to
   * load the layout.
   */
  public static DeviceItemView create(Context context) {
    InflatedDeviceItemView deviceItemView = new InflatedDeviceItemView(context);
    deviceItemView.onFinishInflate();
    return deviceItemView;
  }

  private void initialize() {
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
          settings = new AppPreferences(getContext());
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    nameView = ((TextView) finder.internalFindViewById(R.id.device_name));
    addressView = ((TextView) finder.internalFindViewById(R.id.device_address));
    checkBox = ((CheckBox) finder.internalFindViewById(R.id.device_checkbox));
    View ref_button = finder.internalFindViewById(R.id.button);
    if (ref_button!= null) {
      ref_button.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InflatedDeviceItemView.this.toggleCheckBox();
        }
      }
      );
    }
    // Both handlers delegate to DeviceItemView: a row click toggles the checkbox, and the
    // resulting change is saved by handleCheckedChange.
    if (checkBox!= null) {
      checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          InflatedDeviceItemView.this.handleCheckedChange(compoundButton, isChecked);
        }
      }
      );
    }
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps a second onFinishInflate call from inflating the layout again and adding
    // duplicate children.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.view_bluetooth_device_item, this);
      viewInjector.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
