/*
 * Enumerates notification actions with int codes; the reply code 0x10 matches
 * NotificationEncoder's reply field tag.
 */
package app.device.protocol;

public enum NotificationAction {
    ActionPositive(0), ActionNegative(1), ActionReply(0x10);
    public static final ByteCodec CODEC;
    public final int code;

    static {
        CODEC = new ByteCodec();
    }

    NotificationAction(int code) {
    	this.code = code;
    }
}
