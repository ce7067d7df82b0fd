/*
 * Converts between values and ordinals with pure arithmetic and no range checks, so out-of-range
 * input yields out-of-range results instead of errors.
 */
package enums;

/**
 * Helpers for the ANCS enumerations kept as plain ints (commands, attribute ids, categories,
 * action ids, notification statuses): a constant is its ordinal plus one, so a table of n
 * constants is {1, ..., n} and the byte sent for a constant is its ordinal.
 */
public final class AncsAttributeIds {
    private AncsAttributeIds() {
    }

    /** The n constants of an enumeration, in declaration order: {1, ..., n}. */
    public static int[] values(int n) {
        // n of zero gives an empty array, and a negative n throws NegativeArraySizeException.
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The constants of an enumeration indexed by their wire value (their ordinal). */
    public static int[] lookupTable(int n) {
        // Identical to values(n): index w holds w + 1, so for n = 4 table[2] is 3, the constant
        // whose ordinal is 2.
        return values(n);
    }

    /** The ordinal of a constant. */
    public static int ordinal(int value) {
        return value - 1;
    }

    /**
     * indexOf and toValue both just return ordinal(value). Value 3 gives 2, and value 0 gives -1,
     * which no table index accepts.
     */
    public static int indexOf(int value) {
        return ordinal(value);
    }

    public static int toValue(int value) {
        return ordinal(value);
    }
}
