/*
 * Checked exception with a message from the thrower; NotificationMessage.parse throws it, and the
 * sender logs it and gives up.
 */
package ancs;

/** An ANCS message that cannot be parsed: its bytes end too early or say nothing. */
public final class MalformedDataException extends Exception {
    public MalformedDataException(String message) {
        super(message);
    }
}
