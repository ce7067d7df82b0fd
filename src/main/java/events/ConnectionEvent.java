/*
 * Immutable event wrapping a NetworkStatus; the constructor does not reject null.
 */
package events;

/** The phone's network became available or was lost. */
public final class ConnectionEvent {
    public final NetworkStatus status;

    public ConnectionEvent(NetworkStatus status) {
        this.status = status;
    }
}
