/*
 * Enumerates latch states closed, open and done, with byte codes 0, 1 and 2.
 */
package app.device.protocol;

public enum LatchState {
    Close((byte) 0), Open((byte) 1), Done((byte) 2);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    LatchState(byte code) {
        this.code = code;
    }
}
