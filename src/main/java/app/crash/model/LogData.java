/*
 * Value wrapper around one log content string. Equality and hash come from that string alone, so
 * it must not be null.
 */
package app.crash.model;

import app.layout.NotificationUtils;

public final class LogData extends AbstractLogData {
    public final String content;

    public LogData(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof AbstractLogData && this.content.equals(((LogData) obj).content);
    }

    @Override
    public int hashCode() {
        // XOR with 1000003 matches the seed step used by the other model classes' hashCode.
        return this.content.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return NotificationUtils.buildString(new StringBuilder("Log{content="), this.content, "}");
    }
}
