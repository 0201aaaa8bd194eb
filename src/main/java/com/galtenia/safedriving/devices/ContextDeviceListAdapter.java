/*
 * Creates a DeviceListAdapter and sets its context field from the constructor argument; item views
 * are later created with that context.
 */
package com.galtenia.safedriving.devices;

import android.content.Context;

public final class ContextDeviceListAdapter extends DeviceListAdapter {
  private Context appContext;

  private ContextDeviceListAdapter(Context context) {
    appContext = context;
    copyContext();
  }

  public static ContextDeviceListAdapter create(Context context) {
    return new ContextDeviceListAdapter(context);
  }

  private void copyContext() {
    context = appContext;
  }
}
