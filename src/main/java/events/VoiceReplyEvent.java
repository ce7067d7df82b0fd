/*
 * Immutable event pairing the requested NotificationAction with the ReplyData to send; both fields
 * are final and stored without checks.
 */
package events;

import app.device.protocol.NotificationAction;
import app.voicereply.ReplyData;

/** A reply the head unit asks to send for a notification. */
public final class VoiceReplyEvent {
    public final NotificationAction action;
    public final ReplyData reply;

    public VoiceReplyEvent(NotificationAction action, ReplyData reply) {
        this.action = action;
        this.reply = reply;
    }
}
