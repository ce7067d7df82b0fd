/*
 * Maps an input between 0 and 1 onto a curve of evenly spaced samples by blending the two samples
 * around it; the table needs at least two samples.
 */
package interpolator;

import android.view.animation.Interpolator;

/**
 * Interpolator that linearly interpolates between evenly spaced values of a lookup table.
 */
public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;
    public final float stepSize;

    public LookupInterpolator(float[] values) {
        this.values = values;
        this.stepSize = 1.0f / (float)(values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1.0F) return 1.0F;
        if (input <= 0.0F) return 0.0F;

        // With 5 samples (step 0.25) and input 0.6, position is 2 and weight is 0.4, so the result
        // lies 40 percent of the way from values[2] to values[3]. The min keeps position+1 inside
        // the array.
        final int position = Math.min((int)((float)(values.length - 1) * input), values.length - 2);
        float quantized = (float) position * stepSize;
        float difference = input - quantized;
        float weight = difference / stepSize;

        return (values[position + 1] - values[position]) * weight + values[position];
    }
}
