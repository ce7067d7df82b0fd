/*
 * Immutable event carrying a ParseEventType, so it can hold either outcome.
 */
package events;

/** A place shared into the app could not be parsed. */
public final class ParseFailedEvent {
    public final ParseEventType result;

    public ParseFailedEvent(ParseEventType result) {
        this.result = result;
    }
}
