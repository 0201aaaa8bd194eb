package com.galtenia.safedriving.activities;

import android.content.Context;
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

/**
 * Main settings screen; fills the dependencies of MainActivity, then sets the layout and wires its
 * views.
 */
public final class MainActivity_ extends MainActivity implements org.a.a.c.a, org.a.a.c.b {
  private final org.a.a.c.c viewInjector = new org.a.a.c.c();

  /**
   * Preferences come first, and everything here is assigned before MainActivity.onCreate runs, so
   * the base class may use any of it.
   */
  private void initComponents(Bundle savedInstanceState) {
      settings = new AppPreferences(this);
      org.a.a.c.c.a((org.a.a.c.b) this);
      permissionManager = ContextPermissionHelper.create(this);
      drivingHelper = DrivingModeControllerImpl.create(this);
      premiumManager = ComponentFactory.create((Context) this);
      eventBusRegistrar = EventBusImpl.getInstance(this);
  }

  /**
   * Assigns every settings view, then attaches click handlers to the clickable ones.
   */
  @Override
  public void a(org.a.a.c.a finder) {
    autoDriveToggle = ((SettingsCheckBoxBase) finder.findViewById(R.id.enable_bluetooth));
    phoneToggle = ((SettingsCheckBoxBase) finder.findViewById(R.id.reject_calls));
    contactsToggle = ((SettingsCheckBoxBase) finder.findViewById(R.id.vip_bypass));
    smsSelector = ((SettingsComboBoxBase) finder.findViewById(R.id.send_text));
    ringerModeSelector = ((SettingsComboBoxBase) finder.findViewById(R.id.silent_mode));
    drivingModeSelector = ((SettingsComboBoxBase) finder.findViewById(R.id.detect_vehicle));
    bluetoothOptions = finder.findViewById(R.id.bluetooth_enable_wrapper);
    btDeviceOptions = finder.findViewById(R.id.bluetooth_devices_wrapper);
    optionsGroup = finder.findViewById(R.id.debug_utils);
    rootLayout = ((CoordinatorLayout) finder.findViewById(R.id.coordinator));
    rejectMessageItem = ((SettingsButtonBase) finder.findViewById(R.id.response_message));
    premiumItem = ((SettingsButtonBase) finder.findViewById(R.id.premium_upgrade));
    versionItem = ((SettingsButtonBase) finder.findViewById(R.id.about));
    View ref_myDevicesView = finder.findViewById(R.id.my_bluetooth_devices);
    View ref_recommendView = finder.findViewById(R.id.recommend);
    View ref_premiumResetView = finder.findViewById(R.id.premium_reset);
    View ref_showHistoryView = finder.findViewById(R.id.show_history);
    View ref_toggleDrivingView = finder.findViewById(R.id.toggle_driving);
    // Each handler is attached only when its view exists, so a layout may leave out any of these
    // rows, such as the debug ones, without a crash.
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
      // Runs last so it can rely on every field and listener above being set.
      setupViews();
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // The value returned here is handed back to the same call after super.onCreate, so the
      // previous one is in place again afterwards.
      org.a.a.c.c previousInjector = org.a.a.c.c.a(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      org.a.a.c.c.a(previousInjector);
          // Set after super.onCreate so the views, and setupViews, only come in once the base
          // setup has run.
          setContentView(R.layout.activity_main);
  }

  /**
   * All three overloads run the same step right after the layout is set, so none of them skips it.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.a((org.a.a.c.a) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.a((org.a.a.c.a) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.a((org.a.a.c.a) this);
  }

  @Override
  @com.b.a.h
  public void stateChanged(final PremiumEvent event) {
    // The base handler for the premium change runs inside the Runnable handed over here rather
    // than being called directly.
    org.a.a.a_2.a("", new Runnable() {
      @Override
      public void run() {
        MainActivity_.super.stateChanged(event);
      }
    }, 0);
  }
}
