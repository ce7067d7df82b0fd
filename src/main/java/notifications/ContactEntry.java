/*
 * Holds one entry with a key, a display label, a category, and favorite and visibility flags.
 * Entries sort alphabetically by label, ignoring case.
 */
package notifications;

import android.graphics.drawable.Drawable;

public final class ContactEntry implements Comparable {
    public NotificationCategory category;
    public boolean favorite;
    public Drawable icon;
    public final String key;
    public final String label;
    public boolean visible = true;

    public ContactEntry(String key, String label, NotificationCategory categoryEnum, boolean flag) {
        this.key = key;
        this.label = label;
        this.category = categoryEnum;
        this.favorite = flag;
        this.icon = null;
    }

    @Override
    public final int compareTo(Object other) {
        ContactEntry rhs = (ContactEntry) other;
        return this.label.compareToIgnoreCase(rhs.label);
    }
}
