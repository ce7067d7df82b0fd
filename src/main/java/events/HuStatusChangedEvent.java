/*
 * Immutable event carrying one MenuDestination, stored unchecked, so a null destination passes
 * through.
 */
package events;

import app.menu.MenuDestination;

/** Asks LTLinkActivity to show the page of a destination. */
public final class HuStatusChangedEvent {
    public final MenuDestination destination;

    public HuStatusChangedEvent(MenuDestination destination) {
        this.destination = destination;
    }
}
