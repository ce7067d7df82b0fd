/*
 * Enumerates the panel states passed to PanelSlideListener.onStateChanged.
 */
package app.ui;

public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
