/*
 * Builds the logback setup from the shared LogChannel configuration. configure picks a logcat
 * appender and file appenders by mode, and addFileAppender builds each size-rolled file appender.
 * getLogger hands out loggers whose names carry a "#" suffix and attaches the base name's file
 * appender when the suffixed logger has none. The companion helpers check whether a logger already
 * exists and turn a path into a directory ending in "/". The class also serves as a task
 * continuation that only logs failures.
 */
package app.logging

import android.util.Log
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import ch.qos.logback.core.util.FileSize
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import org.slf4j.LoggerFactory

class LogConfigurator : Continuation<Any?, Any?> {

    /**
     * Logs the task's exception when the task failed and returns null in every case, so the
     * chained task carries no result.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.",
                task.exception
            )
        }
        return null
    }

    fun configure(loggerContext: LoggerContext) {

        // console logging (modes 1 and 3)
        var consoleAppender: LogcatAppender? = null
        // Modes 1 and 3 get logcat output. With the later branches, mode 1 also writes the
        // configured target files and mode 3 the single default file. Mode 2 writes only that
        // default file, and any other mode writes the target files without logcat.
        if (LogChannel.config.mode == 3 || LogChannel.config.mode == 1) {
            val enc = PatternLayoutEncoder()
            enc.context = loggerContext
            enc.pattern = LogChannel.config.consolePattern
            enc.start()
            val tagEnc = PatternLayoutEncoder()
            tagEnc.context = loggerContext
            // The tag encoder turns the logger name, abbreviated by logback to fit about 32
            // characters, into the logcat tag.
            tagEnc.pattern = "%logger{32}"
            tagEnc.start()
            consoleAppender = LogcatAppender()
            consoleAppender!!.context = loggerContext
            consoleAppender!!.encoder = enc
            consoleAppender.tagEncoder = tagEnc
            consoleAppender.name = "logcat"
            consoleAppender.start()
        }

        // root logger and configured targets (modes other than 2 and 3)
        if (LogChannel.config.mode != 3
            && LogChannel.config.mode != 2
        ) {
            val root = loggerContext.getLogger("ROOT")
            root.setLevel(
                LogChannel.config.level
            )
            // bind console appender
            if (consoleAppender != null)
                root.addAppender(consoleAppender)

            // With no targets the root keeps only its level and any logcat appender, and no file
            // is written.
            if (LogChannel.config.targets.size <= 0)
                return
            for (log in LogChannel.config.targets) {
                // Stores the normalized directory back on the target; the second logDirectory call
                // inside addFileAppender leaves a path ending in "/" unchanged.
                log.path = logDirectory(log.path)
                hasLogger(log.name)
                addFileAppender(loggerContext, loggerContext.getLogger(log.name), log.name, log.path)
            }
            return
        }

        // default "app" log file, written by every logger
        val root = loggerContext.getLogger("ROOT")
        root.setLevel(LogChannel.config.level)
        if (consoleAppender != null)
            root.addAppender(consoleAppender)
        // An empty directory sends the file to the default logs folder, so every logger that
        // reaches the root writes to app.log there.
        addFileAppender(loggerContext, root, "app", "")
    }

    /** Adds a size-rolled file appender "file:<appName>" writing <dir>/<appName>.log to [logger]. */
    private fun addFileAppender(loggerContext: LoggerContext, logger: Logger, appName: String, dir: String) {
        // The file name uses only the part before "#", lowercased, while the appender keeps the
        // full name; a target "Net#ws" with path "x" writes x/net.log through the appender
        // "file:Net#ws".
        val loggerName = if (appName.contains("#"))
            appName.substring(0, appName.indexOf("#")).lowercase(Locale.getDefault())
        else appName.lowercase(Locale.getDefault())

        val appender = RollingFileAppender<ILoggingEvent>()
        appender.context = loggerContext

        // calculate filename placeholder
        val fileName = logDirectory(dir) + loggerName.lowercase(Locale.getDefault()) + ".log"
        val file = File(fileName)

        // Logs the current size in bytes of the target file through the root logger; a file that
        // does not exist yet reports 0.
        LoggerFactory.getLogger("ROOT")
            .debug(file.length().toString())

        appender.file = fileName.trim()
        appender.name = "file:$appName"

        // configure logFileTarget pattern
        val encoder = PatternLayoutEncoder()
        encoder.context = loggerContext
        encoder.pattern = LogChannel.config.filePattern
        encoder.start()
        appender.encoder = encoder

        // configure logFileTarget size policy
        val triggerPolicy = SizeBasedTriggeringPolicy<ILoggingEvent>()
        // validate the configured maximum file size
        val maxFileSize = LogChannel.config.maxFileSize
        // Accepts a number, optional spaces, an optional kb, mb or gb unit and an optional
        // trailing s, in any case: "10MB" gives amount 10 and unit MB, while "10 TB" throws
        // IllegalArgumentException.
        val matcher = Pattern.compile("([0-9]+)\\s*(|kb|mb|gb)s?", Pattern.CASE_INSENSITIVE).matcher(maxFileSize)
        if (!matcher.matches()) {
            throw IllegalArgumentException("String value [$maxFileSize] is not in the expected format.")
        }
        val amount = matcher.group(1)
        val unit = matcher.group(2)
        // Parsing throws NumberFormatException for an amount beyond the Long range.
        amount.toLong()
        if (!unit.equals("", ignoreCase = true) && !unit.equals("kb", ignoreCase = true)
            && !unit.equals("mb", ignoreCase = true) && !unit.equals("gb", ignoreCase = true)
        ) {
            throw IllegalStateException("Unexpected $unit")
        }
        triggerPolicy.context = loggerContext
        // The whole configured string, not the matched parts, goes to logback's FileSize parser.
        triggerPolicy.maxFileSize = FileSize.valueOf(maxFileSize)
        triggerPolicy.start()

        // configure logFileTarget rolling policy
        val rollingPolicy = FixedWindowRollingPolicy()
        rollingPolicy.minIndex = 1
        rollingPolicy.maxIndex = 7
        rollingPolicy.context = loggerContext
        // The parent appender supplies the active file name that the policy renames when it rolls.
        rollingPolicy.setParent(appender)
        // The index is appended to the bare logger name with no extension, giving files such as
        // net1 and net2; the later assignments make the window run from 1 to the configured
        // maxFileCount.
        rollingPolicy.fileNamePattern = logDirectory(dir) + loggerName + "%i"
        rollingPolicy.minIndex = 1
        rollingPolicy.maxIndex = LogChannel.config.maxFileCount
        rollingPolicy.start()
        appender.rollingPolicy = rollingPolicy
        appender.triggeringPolicy = triggerPolicy
        // The appender starts only after both policies are attached and is added to the given
        // logger alone.
        appender.start()
        logger.addAppender(appender)
    }

    fun getLogger(name: String): Logger {
        // names containing "#" are checked against their base logger
        if (name.contains("#")) {
            var setFallbackFile = false
            val cleanLoggerName = name.substring(0, name.indexOf("#"))

            if (hasLogger(cleanLoggerName)) {
                val loggerCls = LoggerFactory.getLogger(cleanLoggerName) as Logger
                val defaultFileAppender = loggerCls.getAppender("file:$cleanLoggerName")
                if (defaultFileAppender != null && defaultFileAppender is RollingFileAppender<*>) {
                    setFallbackFile = true
                }
                if (hasLogger(name)) {
                    val loggerCls2 = LoggerFactory.getLogger(name) as Logger
                    val fileAppender = loggerCls2.getAppender("file:$name")
                    if (fileAppender != null && fileAppender is RollingFileAppender<*>)
                        return loggerCls2
                    if (setFallbackFile) {
                        defaultFileAppender as RollingFileAppender<*>
                        loggerCls2.addAppender(defaultFileAppender)
                        return loggerCls2
                    }
                } else if (setFallbackFile) {
                    defaultFileAppender as RollingFileAppender<*>
                    val loggerCls2 = LoggerFactory.getLogger(name) as Logger
                    loggerCls2.addAppender(defaultFileAppender)
                    return loggerCls2
                }
            }
        }


        return LoggerFactory.getLogger(name) as Logger
    }

    companion object {

        fun hasLogger(name: String): Boolean {
            val loggerContext = LoggerFactory.getILoggerFactory()
            val loggerContext1 = loggerContext as LoggerContext
            // exists returns null for a logger never created, so this check, unlike getLogger,
            // creates nothing.
            return loggerContext1.exists(name) != null
        }

        fun logDirectory(subDirectory: String): String {
            // A non-empty path gains a trailing slash when it lacks one: "logs/net" becomes
            // "logs/net/".
            if (subDirectory.isNotEmpty()) {
                return if (subDirectory.endsWith("/"))
                    subDirectory
                else subDirectory + "/"
            }
            // the configuration must be set before the default directory is used
            LogChannel.config
            return LogChannel.logDirectory + "/logs/"
        }
    }

}
