/*
 * Converts an inflated animator resource into two tables keyed by animated property name: each
 * ObjectAnimator's PropertyValuesHolder array, and a PropertyTiming holding its delay, duration,
 * interpolator and repeat settings. loadFromResource inflates the resource and passes either an
 * AnimatorSet's child animators or the single animator to fromAnimators, which builds both tables
 * in one pass. Equality, hashing and the printed form depend on the timing table alone.
 */
package animation.interpolator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import app.collections.SimpleMap;

public final class AnimationTimings {
    /**
     * Each PropertyTiming is keyed by its animator's property name.
     */
    public final SimpleMap propertyTimings = new SimpleMap();
    /**
     * Each PropertyValuesHolder array from getValues is keyed the same way as propertyTimings.
     */
    public final SimpleMap propertyValues = new SimpleMap();

    /**
     * Returns null if inflation yields null or anything in the try block throws, including the
     * IllegalArgumentException from fromAnimators, so a caller sees only a table or null.
     */
    public static AnimationTimings loadFromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                // Only the set's child animators are read; a nested AnimatorSet among them is not
                // an ObjectAnimator, so fromAnimators throws and this method returns null.
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator != null) {
                ArrayList list = new ArrayList();
                list.add(animator);
                return fromAnimators(list);
            }
            return null;
        } catch (Exception e) {
            Integer.toHexString(id);
            return null;
        }
    }

    /**
     * Every element must be an ObjectAnimator or an IllegalArgumentException is thrown; the check
     * happens per element, so earlier animators are already converted when it fires, but the
     * partly filled object is not returned.
     */
    public static AnimationTimings fromAnimators(ArrayList list) {
        AnimationTimings animationTimings = new AnimationTimings();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) list.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            animationTimings.propertyValues.put(propertyName, values);
            String timingName = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            // A null interpolator and the platform accelerate-decelerate, accelerate and
            // decelerate types become the shared Interpolators instances; any other interpolator
            // is kept as is.
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Platform interpolators are swapped for the shared replacements.
            if (interpolator instanceof AccelerateDecelerateInterpolator || interpolator == null) {
                interpolator = Interpolators.DEFAULT_INTERPOLATOR;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = Interpolators.ACCELERATE_INTERPOLATOR;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = Interpolators.DECELERATE_INTERPOLATOR;
            }
            PropertyTiming timing = new PropertyTiming();
            // These repeat values are replaced at the next steps by the animator's own
            // getRepeatCount and getRepeatMode, so the stored values always come from the
            // animator.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.delay = startDelay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            animationTimings.propertyTimings.put(timingName, timing);
        }
        return animationTimings;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AnimationTimings)) {
            return false;
        }
        AnimationTimings animationTimings = (AnimationTimings) object;
        // propertyValues is not compared, so two instances with the same timings but different
        // value holders are equal; hashCode uses the same map to stay consistent with this.
        return this.propertyTimings.equals(animationTimings.propertyTimings);
    }

    @Override
    public final int hashCode() {
        return this.propertyTimings.hashCode();
    }

    @Override
    public final String toString() {
        // The identity hash makes instances that are equal under equals still print differently.
        return "\n" + AnimationTimings.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + " timings: " + propertyTimings + "}\n";
    }
}
