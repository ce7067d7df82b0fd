/*
 * Enumerates voice commands, including quick reply dialog open and close, with byte codes 0
 * through 5.
 */
package app.device.protocol;

public enum VoiceCommand {
    Non((byte) 0), Start((byte) 1), Stop((byte) 2), Check((byte) 3), QuickReplyDialogOpen((byte) 4), QuickReplyDialogClose((byte) 5);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    VoiceCommand(byte code) {
        this.code = code;
    }
}
