/*
 * Converts between UTF-8 strings and a layout of a two-byte little-endian length prefix followed
 * by the string bytes, and maps a raw byte to a SupportState. readPrefixedString reads the layout
 * that encodeString writes, and DeviceMessages chains its results to read consecutive strings.
 */
package app.device.protocol;

import app.util.ByteArrays;

import java.nio.charset.StandardCharsets;

public final class ByteCodec {

    public static ResultString readPrefixedString(byte[] data, int offset, int totalLength) {
        byte[] relevant = ByteArrays.copyRange(data, offset, totalLength);
        if (relevant.length < 2) return new ResultString();
        int length = 0;

        // two-byte little-endian length prefix
        byte[] header = ByteArrays.copyRange(relevant, 0, 2);
        // Example: header bytes 0x05 then 0x01 give 1 * 256 + 5 = 261 bytes of string data.
        if (header.length == 2) length = ((header[1] & 0xFF) * 256) + (header[0] & 0xFF);
        // If fewer bytes remain than the prefix plus the declared length, an invalid empty result
        // comes back instead of a truncated string.
        if(relevant.length < (length + 2)) return new ResultString();
        byte[] value = ByteArrays.copyRange(relevant, 2, length + 2);
        String converted = new String(value, StandardCharsets.UTF_8);

        // The consumed length includes the two prefix bytes, so a caller can add it to an offset
        // to reach the next field.
        return new ResultString((length + 2) , converted, true);
    }

    public static byte[] encodeString(String string) {
        byte[] dataInBytes = string.getBytes(StandardCharsets.UTF_8);
        // The byte count is written low byte first in two bytes, the order readPrefixedString
        // expects; for example, 300 bytes gives 0x2C, 0x01.
        byte[] sizeAndDataBytes = ByteArrays.concat(new byte[] {(byte) dataInBytes.length, (byte) (dataInBytes.length >> 8)}, dataInBytes);
        return sizeAndDataBytes;
    }

    public static SupportState toSupportState(byte code) {
        SupportState result = null;
        for (SupportState state : SupportState.values()) {
            if (state.code == code) {
                result = state;
                break;
            }
        }
        // Unknown codes fall back to NotSupported instead of null.
        return result != null ? result : SupportState.NotSupported;
    }

}
