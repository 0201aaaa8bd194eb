package com.galtenia.safedriving.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.r;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;

/**
 * Screen that exists only to act on a dialog flag in its launch intent; the fields are filled
 * before the base class setup runs.
 */
public final class AlertDialogActivity_ extends BaseDrivingActivity implements org.a.a.c.a {
  private final org.a.a.c.c viewInjector = new org.a.a.c.c();

  public static AlertDialogActivityBuilder builder(Context context) {
      return new AlertDialogActivityBuilder(context);
  }

  /**
   * Preferences and controller are assigned before handleIntentFlag because the flag handling uses
   * both.
   */
  private void initComponents(Bundle savedInstanceState) {
      appState = new AppPreferences(this);
      drivingConfig = DrivingModeControllerImpl.create(this);
      handleIntentFlag();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // The value returned here is handed back to the same call after super.onCreate, so the
      // previous one is in place again afterwards.
      org.a.a.c.c previousInjector = org.a.a.c.c.a(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      org.a.a.c.c.a(previousInjector);
  }

  /**
   * All three overloads run the same step right after the layout is set, so none of them skips it.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewInjector.a(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.a(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.a(this);
  }

  public static class AlertDialogActivityBuilder extends org.a.a.a.a<AlertDialogActivityBuilder> {
      private r supportFragment;
      private Fragment fragment;

      public AlertDialogActivityBuilder(Context context) {
          super(context, AlertDialogActivity_.class);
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
