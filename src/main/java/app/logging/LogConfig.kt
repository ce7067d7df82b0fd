/*
 * Mutable logging settings with defaults. The two getters derive the console and file layouts from
 * the same pattern.
 */
package app.logging

import ch.qos.logback.classic.Level

/**
 * What LogConfigurator sets up. Mode 1: logcat and the [targets]; mode 2: the "app" log file;
 * mode 3: logcat and the "app" log file.
 */
class LogConfig {
    var pattern = "%msg"
    var localDirName = "logs"
    var mode = 3
    var level: Level = Level.DEBUG
    var targets = ArrayList<LogTarget>()
    var maxFileSize = "5MB"
    var maxFileCount = 7

    val consolePattern: String
        get() = pattern

    /**
     * For the default %msg, this gives month-day, a millisecond time, a space, the message and a
     * newline.
     */
    val filePattern: String
        get() = "%d{MM-dd HH:mm:ss.SSS} $pattern%n"

    /** A log file of its own for the logger [name], in the folder [path]. */
    class LogTarget(var name: String, var path: String)
}
