/*
 * Declares two constant int arrays, seven and ten entries long; any code that indexes them depends
 * on this exact entry order.
 */
package styles;

public abstract class Styleables {
    public static final int[] themeAttrs = {2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891};
    public static final int[] viewAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968883, 2130968892, 2130968893,
            2130968894, 2130969322};
}
