package ancs;

/** An ANCS request whose command byte names no known command. */
public final class UnknownCommandException extends Exception {
    public UnknownCommandException() {
        super("Unknown command");
    }
}
