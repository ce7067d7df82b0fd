/*
 * Names the three states a head-unit link can be in.
 */
package app.events;

/** The link to the head unit, as HuStatusEvent reports it. */
public enum HuConnectionState {
    Disconnected, Connected, Pairing
}
