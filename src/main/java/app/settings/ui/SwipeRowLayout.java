/*
 * A list row that follows a horizontal drag and then either slides off the screen or springs back.
 * On touch down it records the X position and, only if swiping is allowed, starts a
 * VelocityTracker. A move past the touch slop starts the swipe and moves the row with the finger.
 * On release, the distance or a fast horizontal fling decides the outcome. downX, velocityTracker,
 * swiping and translationX carry one gesture from event to event and are reset on release or
 * cancel.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.garmin.android.gncs.settings.GNCSSettingsActivity;
import animation.SwipeAnimationListener;

public final class SwipeRowLayout extends RelativeLayout implements View.OnTouchListener {
   public final int touchSlop;
   public final int minFlingVelocity;
   public float downX;
   public VelocityTracker velocityTracker;
   public boolean swiping;
   /**
    * The row's current horizontal offset during a swipe; touch events are shifted by it before
    * being read.
    */
   public float translationX;
   public SwipeCallback callback = null;
   public final int maxFlingVelocity;
   public final long animDuration;
   public boolean swipable = true;
   public SwipeRowLayout(GNCSSettingsActivity context) {
      super(context, null, 0);
      LayoutInflater from = LayoutInflater.from(context);
      int id = 2131492988;
      from.inflate(id, this, true);
      ViewConfiguration vc = ViewConfiguration.get(this.getContext());
      int scaledTouchSlop = vc.getScaledTouchSlop();
      this.touchSlop = scaledTouchSlop;
      int minFling = vc.getScaledMinimumFlingVelocity();
      // A fling must be 16 times the platform minimum; with a minimum of 50 pixels per second, a
      // fling below 800 cannot dismiss the row.
      minFling = minFling * 16;
      this.minFlingVelocity = minFling;
      this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
      // Animations use the platform's short animation time.
      long duration = (long)this.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
      this.animDuration = duration;
      this.setOnTouchListener(this);
   }
   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      event.offsetLocation(this.translationX, 0.0F);
      int actionMasked = event.getActionMasked();
      // 0 down, 1 up, 2 move, 3 cancel
      if(actionMasked != 0) {
         long duration = this.animDuration;
         if(actionMasked != 1) {
            if(actionMasked != 2) {
               // A cancel with a gesture in progress springs the row back and resets the gesture
               // state.
               if(actionMasked == 3 && this.velocityTracker != null) {
                  this.animate().translationX(0.0F).alpha(1.0F).setDuration(duration).setListener(null);
                  this.velocityTracker.recycle();
                  this.velocityTracker = null;
                  this.translationX = 0.0F;
                  this.downX = 0.0F;
                  this.swiping = false;
                  return false;
               }
            } else {
               VelocityTracker tracker = this.velocityTracker;
               if(tracker != null) {
                  tracker.addMovement(event);
                  float deltaX = event.getRawX() - this.downX;
                  // Once the drag passes the slop, swiping stays on for the rest of the gesture,
                  // and the parent is asked not to take over the touch stream.
                  if(Math.abs(deltaX) > this.touchSlop) {
                     this.swiping = true;
                     this.getParent().requestDisallowInterceptTouchEvent(true);
                     // cancel the row's own touch handling once a swipe starts
                     MotionEvent cancelEvent = MotionEvent.obtain(event);
                     // The pointer index goes into the index bits above 8 and 3 gives the cancel
                     // action; the copy is used so the original event is left as it is, and it is
                     // recycled after use.
                     cancelEvent.setAction(event.getActionIndex() << 8 | 3);
                     this.onTouchEvent(cancelEvent);
                     cancelEvent.recycle();
                  }
                  // While swiping, the row moves with the finger and the move is consumed.
                  if(this.swiping) {
                     this.translationX = deltaX;
                     this.setTranslationX(deltaX);
                     return true;
                  }
               }
            }
         } else if(this.velocityTracker != null) {
            float deltaX = event.getRawX() - this.downX;
            this.velocityTracker.addMovement(event);
            this.velocityTracker.computeCurrentVelocity(1000);
            float velocityX = this.velocityTracker.getXVelocity();
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(this.velocityTracker.getYVelocity());
            boolean dismiss;
            boolean toRight;
            // A drag of more than half the width dismisses the row in the drag's direction.
            // Example: width 400 and deltaX -250 gives 250 > 200, so the row leaves to the left.
            if(Math.abs(deltaX) > this.getWidth() / 2) {
               toRight = deltaX > 0.0F;
               dismiss = true;
            } else if(this.minFlingVelocity <= absVelocityX && absVelocityX <= this.maxFlingVelocity && absVelocityY < absVelocityX) {
               // A fling counts only within the speed limits and when it is more horizontal than
               // vertical, and it dismisses only if it points the same way as the drag. Example:
               // deltaX 40 with velocityX -900 points the other way, so the row stays.
               dismiss = (velocityX < 0.0F) == (deltaX < 0.0F);
               toRight = this.velocityTracker.getXVelocity() > 0.0F;
            } else {
               toRight = false;
               dismiss = false;
            }

            // A dismissed row slides a full width out and fades out, and SwipeAnimationListener
            // gets this row and the touched view.
            if(dismiss) {
               this.animate().translationX(toRight ? this.getWidth() : -this.getWidth()).alpha(0.0F).setDuration(duration)
                     .setListener(new SwipeAnimationListener(1, this, v));
            } else if(this.swiping) {
               // A drag that is not dismissed springs back. A plain tap never set swiping, so it
               // gets no animation.
               this.animate().translationX(0.0F).alpha(1.0F).setDuration(duration).setListener(null);
            }

            // The gesture state is reset so the next touch starts fresh.
            this.velocityTracker.recycle();
            this.velocityTracker = null;
            this.translationX = 0.0F;
            this.downX = 0.0F;
            this.swiping = false;
            return false;
         }
         return false;
      }
      // A down event records the start X. Returning true keeps the rest of the gesture coming to
      // this listener.
      this.downX = event.getRawX();
      if(this.swipable) {
         // Without a tracker, the move and up branches do nothing, so a row that cannot be swiped
         // ignores drags.
         this.velocityTracker = VelocityTracker.obtain();
         this.velocityTracker.addMovement(event);
      }
      return true;
   }
   /**
    * AppListAdapter passes itself here when it creates the row.
    */
   public void setListener(SwipeCallback callback) {
      this.callback = callback;
   }

   /**
    * The setting takes effect at the next touch down; a gesture already under way keeps its
    * tracker.
    */
   public void setSwipable(boolean swipable) {
      this.swipable = swipable;
   }
}
