/*
 * Enumerates the two foreground states, with byte code 0 for not foreground and 1 for foreground.
 */
package app.device.protocol;

public enum ForegroundState {
    NotForeground((byte) 0), Foreground((byte) 1);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    ForegroundState(byte code) {
        this.code = code;
    }
}
