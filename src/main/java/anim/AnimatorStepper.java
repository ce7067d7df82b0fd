/*
 * One listener class with two behaviours fixed at construction by variant, and every callback
 * switches on it. For a group, the whole group shares one stepper: triggered lets only the first
 * item start reach the group listener, and value counts item ends until it equals the item count.
 * At that point the stepper ends the group and resets its counters so the group can run again. For
 * a wrapper, value holds the visibility to apply at the end, and triggered records a cancel so
 * that end step is skipped.
 */
package anim;

import animation.ViewAnimationListener;

import app.core.CursorUtil;

import widget.ViewWrapper;

// Variant 0 forwards start/end of a ViewAnimationGroup to its listener,
// variant 1 applies a visibility to a ViewWrapper once its animation ends.
public final class AnimatorStepper extends CursorUtil {
   public final int variant;
   public final Object target;
   /**
    * Variant 0: true from the first item start until the group ends; variant 1: true once the
    * animation was cancelled.
    */
   public boolean triggered;
   /**
    * Variant 0: number of items that have ended so far; variant 1: the visibility to apply on end.
    */
   public int value;

   public AnimatorStepper(ViewWrapper wrapper, int visibility) {
      super();
      this.variant = 1;
      this.target = wrapper;
      this.value = visibility;
      this.triggered = false;
   }

   public AnimatorStepper(ViewAnimationGroup group) {
      super();
      this.variant = 0;
      this.target = group;
      this.triggered = false;
      this.value = 0;
   }

   @Override
   public void onCancel() {
      // Only variant 1 records a cancel; variant 0 ignores it here.
      switch(this.variant) {
      case 1:
         this.triggered = true;
         break;
      default:
      }

   }

   @Override
   public final void onStart() {
      switch(this.variant) {
      case 0:
         // Every item of the group reports its own start, and this guard lets only the first one
         // through to the listener.
         if(this.triggered) {
            return;
         }

         this.triggered = true;
         ViewAnimationListener listener = ((ViewAnimationGroup)this.target).listener;
         if(listener != null) {
            listener.onStart();
            return;
         }
         break;
      // Variant 1 makes the view visible (0 is View.VISIBLE) as soon as its animation starts.
      default:
         ((ViewWrapper)this.target).view.setVisibility(0);
      }

   }

   @Override
   public final void onStep() {
      switch(this.variant) {
      case 0:
         // Example: with three items, the third end brings value to 3, which matches the size and
         // ends the group.
         ++this.value;
         ViewAnimationGroup group = (ViewAnimationGroup)this.target;
         // all animations of the group have ended
         if(this.value == group.items.size()) {
            ViewAnimationListener listener = ((ViewAnimationGroup)this.target).listener;
            if(listener != null) {
               listener.onStep();
            }

            // Resetting both counters and running lets a later start() begin a fresh cycle with
            // the same stepper.
            this.value = 0;
            this.triggered = false;
            ((ViewAnimationGroup)this.target).running = false;
            return;
         }
         break;
      default:
         // A cancel has set triggered, so the stored visibility is only applied when the animation
         // ends normally.
         if(!this.triggered) {
            ((ViewWrapper)this.target).view.setVisibility(this.value);
            return;
         }
      }

   }
}
