/*
 * Immutable event holding one flag, fixed when the event is created.
 */
package events;

/** The app came to the foreground (true) or went to the background (false). */
public final class ToggleEvent {
    public final boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
