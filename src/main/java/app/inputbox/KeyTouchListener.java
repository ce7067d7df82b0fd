/*
 * One touch listener class serves five keys of RemoteControlFragment, chosen by variant: the hold
 * key and the four pad directions. On press it loads pressed drawables through AppCompatResources
 * and puts them on the fragment's binding, and on release or cancel it restores the normal ones.
 * Other actions, such as moves, change nothing. The event is never consumed, so the view still
 * runs its own click and long-click handling for the same gesture.
 */
package app.inputbox;

import androidx.appcompat.content.res.AppCompatResources;

import app.core.AppHelpers;

import databinding.FragmentBinding;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

// Swaps key images on press (action 0) and release/cancel (actions 1 and 3); variant selects the key
public final class KeyTouchListener implements View.OnTouchListener {

   /**
    * Fixed at construction; 0 drives the hold key, and the values after it drive the pad buttons
    * as the cases below show.
    */
   public final int variant;
   public final RemoteControlFragment owner;

   public KeyTouchListener(RemoteControlFragment owner, int variant) {
      this.variant = variant;
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Never set to true, so every case returns false and the touch passes on to the view itself.
      boolean consumed = false;

      RemoteControlFragment owner = this.owner;
      FragmentBinding binding;
      Drawable drawable;
      switch (this.variant) {
         case 0: {
            // The action is compared without masking, so pointer-down and pointer-up events from a
            // second finger match none of the branches.
            int action = event.getAction();
            if(action != 0) {
               if(action == 1 || action == 3) {
                  // Clearing the flag on release undoes what KeyLongClickListener set when it sent
                  // HOLD.
                  owner.keyboardActive = false;
                  binding = owner.binding;
                  // The normal hold icon comes back on every release, whether or not a long press
                  // happened.
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231187);
                  binding.holdIcon.setImageDrawable(drawable);
               }
            } else {
               binding = owner.binding;
               // A press only swaps the icon; keyboardActive is left for the long-click listener
               // to set.
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231188);
               binding.holdIcon.setImageDrawable(drawable);
            }

            return consumed;
         }
         // Variant 1 is the up pad button. It swaps both its own foreground and the shared pad
         // icon.
         case 1: {
            int action = event.getAction();
            if(action != 0) {
               if(action == 1 || action == 3) {
                  binding = owner.binding;
                  // Release restores this button's own foreground and puts the shared pad icon
                  // back to the neutral image that every direction uses on release.
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231054);
                  binding.dpadUp.setForeground(drawable);
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231191);
                  binding.padIcon.setImageDrawable(drawable);
               }
            } else {
               binding = owner.binding;
               // A press sets this button's pressed foreground and a pad icon image that only the
               // up direction uses.
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231053);
               binding.dpadUp.setForeground(drawable);
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231193);
               binding.padIcon.setImageDrawable(drawable);
            }

            return consumed;
         }
         // Variant 2 is the down pad button.
         case 2: {
            // Same press and release shape as the up button, but with the down button's foreground
            // and its own pad image.
            int action = event.getAction();
            if(action != 0) {
               if(action == 1 || action == 3) {
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231045);
                  binding.dpadDown.setForeground(drawable);
                  binding = owner.binding;
                  // If two directions are held, releasing either one resets the shared pad icon
                  // while the other is still down.
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231191);
                  binding.padIcon.setImageDrawable(drawable);
               }
            } else {
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231044);
               binding.dpadDown.setForeground(drawable);
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231189);
               binding.padIcon.setImageDrawable(drawable);
            }

            return consumed;
         }
         // Variant 3 is the left pad button.
         case 3: {
            // Left button: its own pressed foreground and pad image on press, and the shared
            // neutral pad image on release.
            int action = event.getAction();
            if(action != 0) {
               if(action == 1 || action == 3) {
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231048);
                  binding.dpadLeft.setForeground(drawable);
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231191);
                  binding.padIcon.setImageDrawable(drawable);
               }
            } else {
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231047);
               binding.dpadLeft.setForeground(drawable);
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231190);
               binding.padIcon.setImageDrawable(drawable);
            }

            return consumed;
         }
         // Any other variant is treated as the right pad button.
         default: {
            // Because this is the default branch, any variant above 3 behaves as the right button.
            int action = event.getAction();
            if(action != 0) {
               if(action == 1 || action == 3) {
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231051);
                  binding.dpadRight.setForeground(drawable);
                  binding = owner.binding;
                  drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231191);
                  binding.padIcon.setImageDrawable(drawable);
               }
            } else {
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231050);
               binding.dpadRight.setForeground(drawable);
               binding = owner.binding;
               drawable = AppCompatResources.getDrawable(AppHelpers.getApplicationContext2(), 2131231192);
               binding.padIcon.setImageDrawable(drawable);
            }

            return consumed;
         }
      }
   }
}
