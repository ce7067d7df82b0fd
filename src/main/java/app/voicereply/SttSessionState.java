/*
 * Session stages; the code treats SESSION_NONE as no session running.
 */
package app.voicereply;

/** Where a speech-to-text session stands. */
public enum SttSessionState {
    SESSION_NONE, SESSION_INIT, SESSION_START, SESSION_LISTENING
}
