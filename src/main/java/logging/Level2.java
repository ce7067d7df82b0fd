/*
 * Named logging thresholds ordered by intLevel, from ALL at Integer.MIN_VALUE through TRACE 5000,
 * DEBUG 10000, INFO 20000, WARN 30000 and ERROR 40000 up to OFF at Integer.MAX_VALUE. fromString
 * maps a name, ignoring case, to one of these shared constants, and toString returns the name. The
 * constants are built once in the static block.
 */
package logging;

import java.io.Serializable;

public final class Level2 implements Serializable {
    public static final Level2 OFF;
    public static final Level2 ERROR, WARN, INFO, DEBUG, TRACE, ALL;
    static {
        ERROR = new Level2(40000, "ERROR");
        OFF = new Level2(Integer.MAX_VALUE, "OFF");
        WARN = new Level2(30000, "WARN");
        INFO = new Level2(20000, "INFO");
        DEBUG = new Level2(10000, "DEBUG");
        TRACE = new Level2(5000, "TRACE");
        ALL = new Level2(Integer.MIN_VALUE, "ALL");
    }

    public final String toString() {
        return this.levelName;
    }

    public final int intLevel;
    public final String levelName;

    // Unknown or null names fall back to DEBUG.
    public static Level2 fromString(String name) {
        Level2 level;
        if (name == null) {
            level = DEBUG;
        } else if (name.equalsIgnoreCase("ALL")) {
            level = ALL;
        } else if (name.equalsIgnoreCase("TRACE")) {
            level = TRACE;
        } else if (name.equalsIgnoreCase("DEBUG")) {
            level = DEBUG;
        } else if (name.equalsIgnoreCase("INFO")) {
            level = INFO;
        } else if (name.equalsIgnoreCase("WARN")) {
            level = WARN;
        } else if (name.equalsIgnoreCase("ERROR")) {
            level = ERROR;
        } else if (name.equalsIgnoreCase("OFF")) {
            level = OFF;
        } else {
            level = DEBUG;
        }

        return level;
    }

    /**
     * Instances made here, and any deserialised copies, are new objects distinct from the
     * constants; equals is not overridden, so compare intLevel rather than references.
     */
    public Level2(int intLevel, String levelName) {
        this.intLevel = intLevel;
        this.levelName = levelName;
    }
}
