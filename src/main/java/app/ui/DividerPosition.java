/*
 * Names the positions a row can take when drawing dividers, including none.
 */
package app.ui;

public enum DividerPosition {
    NO_DIVIDER_IN_ABOUT,
    TOP,
    MIDDLE,
    BOTTOM,
    SINGLE
}
