/*
 * Holds the outcome of reading one length-prefixed string: the decoded text, whether the read
 * succeeded, and how many bytes it consumed including the prefix. Equality and hashing use all
 * three fields.
 */
package app.device.protocol;

import java.util.Objects;

public final class ResultString {
    public final boolean valid;
    public final String string;
    /**
     * Callers add this to an offset to find the next field; it is 0 for an invalid result.
     */
    public final int convertedLength;

    /**
     * The default is an invalid, empty result of zero length, returned when the data is too short.
     */
    public ResultString() {
        this(0, "", false);
    }

    public ResultString(int lengthOfConvertedBytes, String string, boolean isValid) {
        this.valid = isValid;
        this.string = string;
        this.convertedLength = lengthOfConvertedBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ResultString) {
                ResultString other = (ResultString) obj;
                if (this.valid == other.valid && Objects.equals(this.string, other.string) && this.convertedLength == other.convertedLength) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31, in the same order that equals compares them.
        int result = Boolean.hashCode(this.valid) * 31;
        result = (result + this.string.hashCode()) * 31;
        return result + Integer.hashCode(this.convertedLength);
    }

    @Override
    public final String toString() {
        return "ResultString(valid=" + this.valid + ", string=" + this.string + ", lengthOfConvertedBytes=" + this.convertedLength + ")";
    }
}
