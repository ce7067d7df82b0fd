/*
 * Holds two public int arrays as constants; final fixes only the array references, so code can
 * still overwrite their elements.
 */
package app.style;

/** Styleable attribute arrays. */
public abstract class StyleAttributes {

    public static final int[] attrsGroupA = {2130968966, 2130969204};

    public static final int[] attrsGroupB = {
        16842931,
        2130968978,
        2130968979,
        2130968980,
        2130969027,
        2130969037,
        2130969038
    };
}
