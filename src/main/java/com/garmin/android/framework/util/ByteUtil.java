package com.garmin.android.framework.util;

import java.nio.ByteBuffer;
import java.util.Formatter;

public class ByteUtil {

    /**
     * Convert a string of hex data into a byte array.
     * 
     * @param s The string to convert to a byte array.
     * @return The converted byte array.
     */
    public static byte[] fromHexString(String s) {
        // Each byte needs two hex digits, so an odd length is rejected. For example, "0aff"
        // becomes {0x0a, (byte) 0xff}. A character that is not a hex digit makes parseByte throw
        // NumberFormatException.
        if (s.length() % 2 != 0) {
            throw new RuntimeException("Unacceptable string: " + s);
        }
        ByteBuffer buffer = ByteBuffer.allocate(s.length() / 2);
        for (int i = 0; i < s.length() / 2; i++) {
            byte nibble1 = (byte)(Byte.parseByte(s.substring(i * 2, i * 2 + 1), 16) << 4);
            byte nibble2 = Byte.parseByte(s.substring(i * 2 + 1, i * 2 + 2), 16);
            buffer.put((byte)(nibble1 | nibble2));
        }
        return buffer.array();
    }

    /**
     * Convert a byte array into a string of ASCII hex values for each byte.
     * 
     * @param bytes The data array to convert.
     * @return A string of bytes represented as hexadecimal values.
     */
    public static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for(int i = 0; i < bytes.length; i++) {
            // A negative byte is formatted as its unsigned value, so (byte) -1 gives "ff". Each
            // byte always yields two digits.
            formatter.format("%02x", bytes[i]);
        }
        return formatter.toString();
    }
}
