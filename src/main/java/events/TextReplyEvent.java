/*
 * Immutable event pairing a VoiceCommand with the language to recognise; both are stored as given,
 * without checks.
 */
package events;

import app.device.protocol.VoiceCommand;

/** A speech-to-text command from the head unit, with the language to recognise. */
public final class TextReplyEvent {
    public final VoiceCommand command;
    public final String language;

    public TextReplyEvent(VoiceCommand command, String language) {
        this.command = command;
        this.language = language;
    }
}
