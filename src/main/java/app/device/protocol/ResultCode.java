/*
 * Enumerates failure and success with byte codes 0 and 1, unlike CommandResult's 2 and 1.
 */
package app.device.protocol;

public enum ResultCode {
    Failed((byte) 0), Success((byte) 1);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    ResultCode(byte code) {
        this.code = code;
    }
}
