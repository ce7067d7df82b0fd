/*
 * Holds a menu item's label and icon values and a visibility worked out once from the flags.
 */
package app.menu;

public final class MenuEntry {
    public int labelRes;
    public final int iconRes;
    public final int visibility;

    public MenuEntry(int stringRes, int drawableRes, int flags) {
        // bit 4 of the flags hides the entry
        int resolvedVisibility;
        // Only the 4 bit counts, so flags 12 gives visibility 8 and flags 8 gives 0.
        if ((flags & 4) == 0) {
            resolvedVisibility = 0;
        } else {
            resolvedVisibility = 8;
        }
        this.labelRes = stringRes;
        this.iconRes = drawableRes;
        this.visibility = resolvedVisibility;
    }
}
