/*
 * Checked exception whose message comes from the thrower; NotificationSourceSender logs that
 * message and drops the request.
 */
package ancs;

/** An ANCS message that cannot be parsed: a field holds a value outside its range. */
public final class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
