/*
 * Shared interpolators created once at class load: the platform LinearInterpolator plus three
 * InterpolatorImpl instances, a default one and two built from the ACCELERATE and DECELERATE
 * constants, which AnimationTimings swaps in for platform interpolators.
 */
package animation.interpolator;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.InterpolatorImpl;

public abstract class Interpolators {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final InterpolatorImpl DEFAULT_INTERPOLATOR = new InterpolatorImpl();
    public static final InterpolatorImpl ACCELERATE_INTERPOLATOR = new InterpolatorImpl(InterpolatorImpl.ACCELERATE);
    public static final InterpolatorImpl DECELERATE_INTERPOLATOR = new InterpolatorImpl(InterpolatorImpl.DECELERATE);

    static {
        new DecelerateInterpolator();
    }
}
