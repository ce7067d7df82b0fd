/*
 * Serves as the base class for the app's activities: it caps the font scale, keeps window flags,
 * and subscribes each instance to the default EventBus from onCreate to onDestroy. A static weak
 * reference, replaced on every onResume, marks the last-resumed activity. Only that activity
 * reacts to HuStatusEvent, by clearing or replacing the single alertDialog each instance owns.
 */
package com.garmin.android.apps.ltlink;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;


import app.events.HuConnectionState;
import app.events.HuStatusEvent;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.core.Logger2;
import app.core3.AppServices;
import app.wifidisplay.WifiDisplayDialogListener;
import app.settings.DialogClickListener;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Weak, so holding the last-resumed activity does not keep it from being collected. It starts
   * empty, so events are ignored until some activity resumes.
   */
  public static WeakReference currentActivity;
  /**
   * At most one open dialog per activity: every path that clears or replaces it dismisses the old
   * one first, then nulls the field.
   */
  public AlertDialog alertDialog;

  static {
    BaseActivity.currentActivity = new WeakReference(null);
  }

  // Caps the font scale at 1.0 so larger system font sizes do not enlarge the layouts.
  @Override
  public final void attachBaseContext(Context baseContext) {
    Configuration configuration = baseContext.getResources().getConfiguration();
    float fontScale = configuration.fontScale;
    // For example, a system scale of 1.3 becomes 1.0, while 0.85 passes through unchanged.
    if(fontScale >= 1.0f) {
      configuration.fontScale = 1.0f;
    }

    super.attachBaseContext(baseContext.createConfigurationContext(configuration));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().addFlags(128);
    // Pairs with unregister in onDestroy; without that, the default bus would keep delivering
    // events to a destroyed activity.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    // Dismissing here keeps an open dialog from outliving the activity's window.
    Dialog dialog = this.alertDialog;
    if(dialog != null) {
      dialog.dismiss();
    }

    this.alertDialog = null;
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMessage(HuStatusEvent message) {
    HuConnectionState state = message.state;
    Logger2.d("a", "HuStatusEvent: " + state.name());
    // Only the activity that was resumed last reacts to the event.
    if(Intrinsics.areEqual(BaseActivity.currentActivity.get(), this)) {
      // Switch on ordinal: the first two states both just clear the dialog, the third replaces it
      // with a new one, and any other state changes nothing.
      switch(state.ordinal()) {
        case 0: 
        case 1: {
          Dialog dialog = this.alertDialog;
          if(dialog != null) {
            dialog.dismiss();
          }

          this.alertDialog = null;
          break;
        }
        case 2: {
          Dialog dialog = this.alertDialog;
          if(dialog != null) {
            dialog.dismiss();
          }

          this.alertDialog = null;
          AlertDialog.Builder builder = new AlertDialog.Builder(((Context)this));
          builder.setTitle(2131755308);
          // The message is filled with the display name from AppServices. The positive button is
          // handled by WifiDisplayDialogListener with this activity, the negative one by
          // DialogClickListener.
          builder.setMessage(this.getString(2131755070, new Object[]{AppServices.getInstance().getDisplayName()}));
          builder.setPositiveButton(2131755332, new WifiDisplayDialogListener(2, this));
          builder.setNegativeButton(2131755309, new DialogClickListener(0));
          // show() returns the dialog, so a later event or onDestroy can dismiss it.
          this.alertDialog = builder.show();
          break;
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The most recently resumed activity wins, even while older ones are still alive.
    BaseActivity.currentActivity = new WeakReference(this);
  }

  public void onDialogDismissed() {
  }
}
