/*
 * Handles a long press on the RemoteControlFragment screen in one of two ways. When keyboard input
 * is available, it posts a destination change on the default EventBus. Otherwise it shows the hold
 * icon, sends the HOLD key through the shared store and raises the fragment's keyboardActive flag.
 */
package app.inputbox;

import org.greenrobot.eventbus.EventBus;

import events.HuStatusChangedEvent;

import app.menu.MenuDestination;

import app.core.AppHelpers;

import app.core3.AppServices;

import app.config.AppSettings;

import databinding.FragmentBinding;

import android.graphics.drawable.Drawable;
import android.view.View;

// Long press opens the keyboard screen when available, otherwise sends HOLD
public final class KeyLongClickListener implements View.OnLongClickListener {

   public final RemoteControlFragment owner;

   public KeyLongClickListener(RemoteControlFragment owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onLongClick(View view) {
      RemoteControlFragment owner = this.owner;
      if(AppSettings.INSTANCE.isKeyboardAvailable()) {
         EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.REMOTECONTROLKEYBOARD));
      } else {
         FragmentBinding binding = owner.binding;
         Drawable drawable = AppHelpers.getApplicationContext2().getDrawable(2131231186);
         binding.holdIcon.setImageDrawable(drawable);
         AppServices.getStore().sendKey(RemoteKey.HOLD);
         // KeyTouchListener variant 0 sets this back to false when the finger lifts or the gesture
         // is cancelled.
         owner.keyboardActive = true;
      }

      // Returning true consumes the long press, so no ordinary click follows it.
      return true;
   }
}
