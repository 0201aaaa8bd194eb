package com.galtenia.safedriving.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.r;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;
import com.galtenia.safedriving.R;
import com.galtenia.safedriving.devices.ContextDeviceListAdapter;
import com.galtenia.safedriving.b.DrivingStateEvent;
import com.galtenia.safedriving.events.EventBusImpl;
import com.galtenia.safedriving.helpers.ComponentFactory;

/**
 * Device list screen; fields for the base class are filled before its onCreate, which already
 * needs the payment component.
 */
public final class DevicesActivity_ extends BaseDevicesActivity implements org.a.a.c.a, org.a.a.c.b {
  private final org.a.a.c.c viewInjector = new org.a.a.c.c();

  public static DevicesActivityBuilder builder(Context context) {
      return new DevicesActivityBuilder(context);
  }

  /**
   * The adapter is created here, before the layout is set, because setupList attaches it as soon
   * as the views are found.
   */
  private void initComponents(Bundle savedInstanceState) {
      appState = new AppPreferences(this);
      org.a.a.c.c.a((org.a.a.c.b) this);
      adapter = ContextDeviceListAdapter.create(this);
      eventBus = EventBusImpl.getInstance(this);
      drivingConfig = DrivingModeControllerImpl.create(this);
      bluetoothLifecycle = ComponentFactory.create((Context) this);
  }

  /**
   * setupList runs only after both views are assigned, since it configures the list and the empty
   * message belongs to the same screen.
   */
  @Override
  public void a(org.a.a.c.a finder) {
    emptyMessage = ((TextView) finder.findViewById(R.id.no_devices_message));
    devicesList = ((RecyclerView) finder.findViewById(R.id.devices_list));
      setupList();
    }

  @Override
  @com.b.a.h
  public void onBluetoothStateChanged(final DrivingStateEvent event) {
    // The base handler runs inside the Runnable handed over here rather than being called
    // directly.
    org.a.a.a_2.a("", new Runnable() {
      @Override
      public void run() {
        DevicesActivity_.super.onBluetoothStateChanged(event);
      }
    }, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // Setup happens before super.onCreate so BaseDevicesActivity.onCreate finds the payment
      // component assigned.
      org.a.a.c.c previousInjector = org.a.a.c.c.a(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      org.a.a.c.c.a(previousInjector);
          // The layout is set in onCreate so the list and empty message exist before onStart uses
          // them.
          setContentView(R.layout.activity_devices);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
          // The toolbar back arrow set up in setupList arrives as the home id and behaves like the
          // back button.
          case android.R.id.home:
              goBack();
              return true;
      }
      return super.onOptionsItemSelected(item);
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

  public static class DevicesActivityBuilder extends org.a.a.a.a<DevicesActivityBuilder> {
      private r supportFragment;
      private Fragment fragment;

      public DevicesActivityBuilder(Context context) {
          super(context, DevicesActivity_.class);
      }

      @Override
      public org.a.a.a.d a(int requestCode) {
          if (supportFragment != null) {
              supportFragment.startActivityForResult(c, requestCode);
          } else if (fragment != null) {
              fragment.startActivityForResult(c, requestCode, a_4);
          } else if (b instanceof Activity) {
              android.support.v4.b.a.a(((Activity) b), c, requestCode, a_4);
          } else {
              b.startActivity(c, a_4);
          }
          return new org.a.a.a.d(b);
      }
  }
}
