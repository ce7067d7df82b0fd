/*
 * Enumerates speech recognition events, from readiness through results, errors and permission
 * prompts, with byte codes 0 to 8.
 */
package app.device.protocol;

public enum SpeechEvent {
    ReadyForSpeech((byte) 0),
    BeginningOfSpeech((byte) 1),
    EndOfSpeech((byte) 2),
    Results((byte) 3),
    Error((byte) 4),
    RMS((byte) 5),
    Available((byte) 6),
    IncomingCall((byte) 7),
    AudioRecordPermission((byte) 8);

    public final byte code;

    SpeechEvent(byte code) {
        this.code = code;
    }
}
