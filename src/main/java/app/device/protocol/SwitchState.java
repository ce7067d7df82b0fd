/*
 * Enumerates off and on switch positions with byte codes 0 and 1.
 */
package app.device.protocol;

public enum SwitchState {
    Off((byte) 0), On((byte) 1);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    SwitchState(byte code) {
        this.code = code;
    }
}
