/*
 * Holds the raw bytes of one attribute value and a byte limit, and reports the value cut to that
 * limit for encoding. getTruncatedData and getLength use the same rule, so a caller can size a
 * buffer with one and copy with the other.
 */
package ancs;

import java.util.Arrays;

public abstract class AncsBuffer {

    public final int size;
    public final int maxLength;
    public final int limit;
    public byte[] data;

    public AncsBuffer(byte[] data, int length, int size, int mask) {
        this.limit = length;
        this.size = size;
        this.maxLength = mask;
        this.data = data;
    }

    public final byte[] getTruncatedData(boolean shouldReduce) {
        if (this.data == null) {
            return new byte[0];
        } else {
            byte[] truncated = this.data;
            // A limit of 0 means no cap, and data exactly as long as the limit is returned whole.
            // For limit 5 and the UTF-8 bytes 61 62 63 64 C3 A9, byte 5 is a continuation byte
            // (10xxxxxx), so the cutoff moves back to 4 and only 'abcd' is kept.
            if (shouldReduce && truncated.length >= this.limit) {
                int cutoff = this.limit;
                if (cutoff != 0) {
                    if (truncated.length == 0) {
                        return null;
                    }

                    if (truncated.length > this.limit) {
                        // Step back so that a multi-byte UTF-8 sequence is not split.
                        for (; (truncated[cutoff] & 192) == 128; --cutoff) {
                        }

                        return Arrays.copyOf(truncated, cutoff);
                    }
                }
            }

            return truncated;
        }
    }

    /**
     * Returns the capped length, with the same UTF-8 step-back as getTruncatedData.
     */
    public final int getLength(boolean shouldReduce) {
        if (this.data == null) {
            return 0;
        } else {
            if (shouldReduce) {
                if (this.data.length >= this.limit) {
                    int cutoff = this.limit;
                    if (cutoff != 0) {
                        if (this.data.length > this.limit) {
                            for (; (this.data[cutoff] & 192) == 128; --cutoff) {
                            }
                        }
                        return cutoff;
                    }
                }
            }

            return this.data.length;
        }
    }
}
