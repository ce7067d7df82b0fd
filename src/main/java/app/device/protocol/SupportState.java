/*
 * Enumerates not supported and supported with byte codes 0 and 1; ByteCodec.toSupportState maps
 * codes back to these values.
 */
package app.device.protocol;

public enum SupportState {
    NotSupported((byte) 0), Supported((byte) 1);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    SupportState(byte code) {
        this.code = code;
    }
}
