/*
 * Static helpers that return new byte arrays and leave their inputs unchanged.
 */
package app.util;

import java.util.Arrays;

/** Byte array helpers for the head-unit protocol. */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** The bytes from..to-1 of data; to is cut to data's length. */
    public static byte[] copyRange(byte[] data, int from, int to) {
        // Both ends are clamped to the array's length. For data of length 4, the range (2, 10)
        // gives bytes 2 and 3. A negative from throws, and so does a from that ends up above to.
        return Arrays.copyOfRange(data, Math.min(from, data.length), Math.min(to, data.length));
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }
}
