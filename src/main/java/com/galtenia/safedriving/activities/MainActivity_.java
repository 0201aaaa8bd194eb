/*
 * Wires the main settings screen to SettingsActivity. onCreate fills its dependencies while this
 * instance's notifier is current, runs the base onCreate, restores the notifier and then sets the
 * layout. Setting the layout notifies viewInjector, so onViewChanged binds the toggles, selectors,
 * wrappers and buttons, attaches click handlers and finally calls setupViews. Premium state events
 * from the bus are handed to the base handler on the main thread.
 */
package com.galtenia.safedriving.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.events.EventBusImpl;
import com.galtenia.safedriving.b.PremiumEvent;
import com.galtenia.safedriving.helpers.ComponentFactory;
import com.galtenia.safedriving.helpers.ContextPermissionHelper;
import com.galtenia.safedriving.views.SettingsButtonBase;
import com.galtenia.safedriving.views.SettingsCheckBoxBase;
import com.galtenia.safedriving.views.SettingsComboBoxBase;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Main settings screen; fills SettingsActivity's dependencies, then sets the layout and wires its
 * views.
 */
public final class MainActivity_ extends SettingsActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Preferences come first, and all here is assigned before SettingsActivity.onCreate runs, so
   * the base class may use any of it.
   */
  private void initComponents(Bundle savedInstanceState) {
      settings = new AppPreferences(this);
      // Registering while viewInjector is current is what later routes the setContentView
      // notification to onViewChanged.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      permissionManager = ContextPermissionHelper.create(this);
      drivingHelper = DrivingModeControllerImpl.create(this);
      premiumManager = ComponentFactory.create(this);
      eventBusRegistrar = EventBusImpl.getInstance(this);
  }

  /**
   * Lets the notifier's listeners look up views in this activity's content.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each lookup casts to the type the layout is expected to hold. A view of another type throws
    // ClassCastException here, while a missing id leaves the field null.
    autoDriveToggle = ((SettingsCheckBoxBase) finder.internalFindViewById(R.id.enable_bluetooth));
    phoneToggle = ((SettingsCheckBoxBase) finder.internalFindViewById(R.id.reject_calls));
    contactsToggle = ((SettingsCheckBoxBase) finder.internalFindViewById(R.id.vip_bypass));
    smsSelector = ((SettingsComboBoxBase) finder.internalFindViewById(R.id.send_text));
    ringerModeSelector = ((SettingsComboBoxBase) finder.internalFindViewById(R.id.silent_mode));
    drivingModeSelector = ((SettingsComboBoxBase) finder.internalFindViewById(R.id.detect_vehicle));
    bluetoothOptions = finder.internalFindViewById(R.id.bluetooth_enable_wrapper);
    btDeviceOptions = finder.internalFindViewById(R.id.bluetooth_devices_wrapper);
    optionsGroup = finder.internalFindViewById(R.id.debug_utils);
    rootLayout = ((CoordinatorLayout) finder.internalFindViewById(R.id.coordinator));
    rejectMessageItem = ((SettingsButtonBase) finder.internalFindViewById(R.id.response_message));
    premiumItem = ((SettingsButtonBase) finder.internalFindViewById(R.id.premium_upgrade));
    versionItem = ((SettingsButtonBase) finder.internalFindViewById(R.id.about));
    // These five views are only needed to attach click handlers, so they stay local instead of
    // becoming fields.
    View ref_myDevicesView = finder.internalFindViewById(R.id.my_bluetooth_devices);
    View ref_recommendView = finder.internalFindViewById(R.id.recommend);
    View ref_premiumResetView = finder.internalFindViewById(R.id.premium_reset);
    View ref_showHistoryView = finder.internalFindViewById(R.id.show_history);
    View ref_toggleDrivingView = finder.internalFindViewById(R.id.toggle_driving);
    // Each handler is attached only when its view exists, so a layout without one of these ids
    // simply has no action for it. The handlers call back into SettingsActivity methods.
    if (ref_myDevicesView!= null) {
      ref_myDevicesView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.openDevices();
        }
      }
      );
    }
    if (rejectMessageItem!= null) {
      rejectMessageItem.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.showRejectDialog();
        }
      }
      );
    }
    if (versionItem!= null) {
      versionItem.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.openWebsite();
        }
      }
      );
    }
    if (premiumItem!= null) {
      premiumItem.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.upgrade();
        }
      }
      );
    }
    if (ref_recommendView!= null) {
      ref_recommendView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.shareInvite();
        }
      }
      );
    }
    if (ref_premiumResetView!= null) {
      ref_premiumResetView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.restorePremium();
        }
      }
      );
    }
    if (ref_showHistoryView!= null) {
      ref_showHistoryView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.openDebugHistory();
        }
      }
      );
    }
    if (ref_toggleDrivingView!= null) {
      ref_toggleDrivingView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.updateDrivingState();
        }
      }
      );
    }
      // setupViews runs last, after every field above is assigned and every handler attached, so
      // it can read any of them. Fields for missing ids are null at that point.
      setupViews();
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // The previous notifier is saved so it can be restored once the base onCreate returns, which
      // keeps this swap local to setup.
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
          // The layout is set after the base onCreate returns and after the previous notifier is
          // restored. The override below notifies viewInjector itself, so binding still happens.
          setContentView(R.layout.activity_main);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  /**
   * Premium events go through UiThreadExecutor, so the base handler runs on the main thread
   * whichever thread posted the event.
   */
  @Override
  @com.squareup.otto.Subscribe
  public void stateChanged(final PremiumEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MainActivity_.super.stateChanged(event);
      }
    }, 0);
  }
}
