/*
 * Outcome carried by ParseFailedEvent, either a failed parse or a successful one.
 */
package events;

public enum ParseEventType {
    ParseFailed, Parsed
}
