/*
 * Builds the device-list screen on top of BaseDevicesActivity. onCreate assigns preferences,
 * adapter, event bus, driving controller and payment manager before the base onCreate, then sets
 * the layout; that layout change binds the empty-message and list views and calls setupList. Bus
 * events for Bluetooth state are passed to the base handler on the main thread, and the action
 * bar's home item goes back. The static builder makes intents that start this class.
 */
package com.galtenia.safedriving.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DevicesActivity_ extends BaseDevicesActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public static DevicesActivityBuilder builder(Context context) {
      return new DevicesActivityBuilder(context);
  }

  private void initComponents(Bundle savedInstanceState) {
      appState = new AppPreferences(this);
      // Registering here, while this instance's notifier is the current one, puts this activity on
      // viewInjector, so the later setContentView call reaches onViewChanged.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      adapter = ContextDeviceListAdapter.create(this);
      eventBus = EventBusImpl.getInstance(this);
      drivingConfig = DrivingModeControllerImpl.create(this);
      paymentManager = ComponentFactory.create(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    emptyMessage = ((TextView) finder.internalFindViewById(R.id.no_devices_message));
    devicesList = ((RecyclerView) finder.internalFindViewById(R.id.devices_list));
      setupList();
    }

  /**
   * BaseDevicesActivity.onStart also reaches this override, because the call is dispatched to the
   * subclass, so on that path the list is built through UiThreadExecutor too.
   */
  @Override
  @com.squareup.otto.Subscribe
  public void onBluetoothStateChanged(final DrivingStateEvent event) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        DevicesActivity_.super.onBluetoothStateChanged(event);
      }
    }, 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
          // The layout is set after the base onCreate and after the notifier is restored. The
          // setContentView override notifies viewInjector directly, so the view fields are bound
          // before onStart reads emptyMessage.
          setContentView(R.layout.activity_devices);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Only the home item is handled here; any other item goes to the base class.
      switch (item.getItemId()) {
          case android.R.id.home:
              goBack();
              return true;
      }
      return super.onOptionsItemSelected(item);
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

  public static class DevicesActivityBuilder extends ActivityIntentBuilder<DevicesActivityBuilder> {
      private android.support.v4.app.Fragment supportFragment;
      private Fragment fragment;

      public DevicesActivityBuilder(Context context) {
          super(context, DevicesActivity_.class);
      }

      /**
       * Same launcher order as the builder in AlertDialogActivity_: support fragment, platform
       * fragment, Activity context, else startActivity without a result.
       */
      @Override
      public PostActivityStarter startForResult(int requestCode) {
          if (supportFragment != null) {
              supportFragment.startActivityForResult(intent, requestCode);
          } else if (fragment != null) {
              fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else if (context instanceof Activity) {
              android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
              context.startActivity(intent, lastOptions);
          }
          return new PostActivityStarter(context);
      }
  }
}
