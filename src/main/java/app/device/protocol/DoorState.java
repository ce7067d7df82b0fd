/*
 * Enumerates door states none, open and closed, with byte codes 0, 1 and 2.
 */
package app.device.protocol;

public enum DoorState {
    Non((byte) 0), Open((byte) 1), Close((byte) 2);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    DoorState(byte code) {
        this.code = code;
    }
}
