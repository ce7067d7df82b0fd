/*
 * Status record carrying a level, a message, an optional origin and throwable, and its creation
 * time. toString prints levels 0, 1 and 2 as INFO, WARN and ERROR. Equality and hashing use only
 * the level and the message, so records with the same text and level are equal whatever their
 * origin, time or throwable. The effective level is the highest level found across a record and
 * its children.
 */
package app.status;

import java.util.ArrayList;
import java.util.Iterator;

public final class StatusMessage implements Status2 {
    public final int level;
    public final String message;
    public final Object origin;
    public final long timestamp;
    public final Throwable throwable;
    /**
     * One static list is shared by every instance, and getChildren iterates it for each record.
     * Anything added to it counts as a child of every message.
     */
    public static final ArrayList childrenErrorStatusList = new ArrayList(0);

    public StatusMessage(int i, String str, Object obj, Throwable th) {
        this.level = i;
        this.message = str;
        this.origin = obj;
        this.throwable = th;
        // The timestamp is taken at construction, and OnConsoleStatusListener compares it against
        // its retention window.
        this.timestamp = System.currentTimeMillis();
    }

    // Maps 1 to level 0, 2 to level 1 and anything else to level 2.
    public StatusMessage(String str, Object obj, int i) {
        this(i == 1 ? 0 : i == 2 ? 1 : 2, str, obj, null);
    }

    public final synchronized int getEffectiveLevel() {
        int i;
        int effectiveLevel;
        i = this.level;
        Iterator children = getChildren();
        while (children.hasNext()) {
            StatusMessage statusMessage = (StatusMessage) ((Status2) children.next());
            // Recurses into each child and keeps the highest level seen. For example, own level 0
            // with a child at level 2 gives 2. While the shared child list stays empty, the result
            // is the record's own level.
            if ((effectiveLevel = statusMessage.getEffectiveLevel()) > i) {
                i = effectiveLevel;
            }
        }
        return i;
    }

    public final synchronized boolean isSuppressed() {
        return false;
    }

    public final synchronized Iterator getChildren() {
        return childrenErrorStatusList.iterator();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StatusMessage statusMessage = (StatusMessage) obj;
        if (this.level != statusMessage.level) {
            return false;
        }
        String str = this.message;
        String otherMessage = statusMessage.message;
        // The message comparison is null-safe: two null messages at the same level count as equal.
        return str == null ? otherMessage == null : str.equals(otherMessage);
    }

    @Override
    public final int hashCode() {
        // Computes (level + 31) × 31 plus the message hash, with a null message counting as 0. For
        // example, level 1 with a null message gives 992.
        int i = (this.level + 31) * 31;
        String str = this.message;
        return i + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        String str = "ERROR";
        // A level other than 0, 1 or 2 gets no label. For example, level 1 with origin X and
        // message m gives "WARN in X - m".
        int effectiveLevel = getEffectiveLevel();
        if (effectiveLevel == 0) {
            str = "INFO";
        } else if (effectiveLevel == 1) {
            str = "WARN";
        } else if (effectiveLevel != 2) {
            str = null;
        }
        if (str != null) {
            stringBuffer.append(str);
        }
        if (this.origin != null) {
            stringBuffer.append(" in ").append(this.origin).append(" -");
        }
        stringBuffer.append(" ").append(this.message);
        if (this.throwable != null) {
            stringBuffer.append(" ").append(this.throwable);
        }
        return stringBuffer.toString();
    }
}
