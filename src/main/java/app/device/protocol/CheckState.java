/*
 * Enumerates three check states, each paired with a fixed byte code for encoding.
 */
package app.device.protocol;

public enum CheckState {
    Non((byte) 0), Check((byte) 1), NotCheck((byte) 2);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    CheckState(byte code) {
        this.code = code;
    }
}
