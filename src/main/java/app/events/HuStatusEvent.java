/*
 * An event holding one HuConnectionState, fixed when the event is built.
 */
package app.events;

/** Posted by LinkManager when the link to the head unit changes state. */
public final class HuStatusEvent {
    public final HuConnectionState state;

    public HuStatusEvent(HuConnectionState state) {
        this.state = state;
    }
}
