/*
 * Immutable event holding a single flag fixed at construction.
 */
package events;

/** Wi-Fi was switched on (true) or off (false). */
public final class FlagEvent {
    public final boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
