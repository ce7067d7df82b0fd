/*
 * Provides one shared, zero-length int array for callers to reuse.
 */
package app.common;

public abstract class Constants {
    public static final int[] EMPTY_INTS = new int[0];
}
