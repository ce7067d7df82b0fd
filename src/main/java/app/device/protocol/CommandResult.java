/*
 * Enumerates success and failure outcomes, each with byte code 1 or 2.
 */
package app.device.protocol;

public enum CommandResult {
    Success((byte) 1), Failed((byte) 2);
    public static final ByteCodec CODEC = new ByteCodec();
    public final byte code;

    CommandResult(byte code) {
        this.code = code;
    }
}
