/*
 * Checked exception with the fixed message "Invalid command", caught by NotificationSourceSender
 * when encoding a response.
 */
package ancs;

/** An ANCS request whose command byte is not the one the request type expects. */
public final class InvalidCommandException extends Exception {
    public InvalidCommandException() {
        super("Invalid command");
    }
}
