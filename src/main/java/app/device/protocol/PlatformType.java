/*
 * Enumerates platform types with byte codes 0 to 4; buildRouteRequest compares the registered
 * value against Taroko.
 */
package app.device.protocol;

public enum PlatformType {
    Non((byte) 0), Lawrence((byte) 1), Android((byte) 2), Taroko((byte) 3), Ios((byte) 4);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    PlatformType(byte code) {
        this.code = code;
    }
}
