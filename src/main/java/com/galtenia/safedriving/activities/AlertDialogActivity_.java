/*
 * Opens a driving-mode activity whose work is chosen by the launching intent's FLAG_DIALOG extra.
 * onCreate fills the preferences and driving controller that BaseDrivingActivity needs, then lets
 * handleIntentFlag act on the extra, all before the base onCreate runs. The static builder creates
 * intent builders aimed at this class, and the setContentView overrides pass each content change
 * on to the view notifier.
 */
package com.galtenia.safedriving.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeControllerImpl;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertDialogActivity_ extends BaseDrivingActivity implements HasViews {
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  public static AlertDialogActivityBuilder builder(Context context) {
      return new AlertDialogActivityBuilder(context);
  }

  /**
   * handleIntentFlag must come after both assignments, because its stop and call-log paths read
   * appState and drivingConfig.
   */
  private void initComponents(Bundle savedInstanceState) {
      appState = new AppPreferences(this);
      drivingConfig = DrivingModeControllerImpl.create(this);
      handleIntentFlag();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // This instance's notifier is made current while setup runs, and the previous one is
      // restored once the base onCreate returns.
      OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
          initComponents(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousInjector);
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

  public static class AlertDialogActivityBuilder extends ActivityIntentBuilder<AlertDialogActivityBuilder> {
      private android.support.v4.app.Fragment supportFragment;
      private Fragment fragment;

      public AlertDialogActivityBuilder(Context context) {
          super(context, AlertDialogActivity_.class);
      }

      /**
       * Starts the intent from the most specific launcher that is set: a support fragment, then a
       * platform fragment, then an Activity context. A plain Context cannot receive results, so
       * that case falls back to startActivity and the request code is dropped.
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
