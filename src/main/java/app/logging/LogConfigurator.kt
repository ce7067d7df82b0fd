package app.logging

import android.util.Log
import app.logconfig.LogChannel
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.File
import java.util.Locale

class LogConfigurator : Continuation<Any?, Any?> {

    /**
     * A failed settings fetch is only logged, and the continuation always yields null.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.",
                task.exception
            )
        }
        return null
    }

    fun configure(loggerContext: j0.c_2) {

        // console logging (modes 1 and 3)
        var consoleAppender: k0.a_2? = null
        // A console appender is built only for modes 1 and 3.
        if (LogChannel.config.mode == 3 || LogChannel.config.mode == 1) {
            val enc = l0.a_2()
            enc.b(loggerContext)
            enc.p = LogChannel.config.consolePattern
            enc.start()
            val tagEnc = l0.a_2()
            tagEnc.b(loggerContext)
            // The tag is the logger name, shortened by the pattern to about 32 characters.
            tagEnc.p = "%logger{32}"
            tagEnc.start()
            consoleAppender = k0.a_2()
            consoleAppender!!.u = null
            consoleAppender!!.v = null
            consoleAppender!!.b(loggerContext)
            consoleAppender!!.u = enc
            consoleAppender.v = tagEnc
            consoleAppender.q = "logcat"
            consoleAppender.start()
        }

        // root logger and configured targets (modes other than 2 and 3)
        if (LogChannel.config.mode != 3
            && LogChannel.config.mode != 2
        ) {
            // Runs for every mode except 2 and 3.
            val root = loggerContext.b("ROOT")
            root.k(
                LogChannel.config.level
            )
            // bind console appender
            if (consoleAppender != null)
                root.a(consoleAppender)

            // With no targets, configuration ends here and no default file appender is set up.
            if (LogChannel.config.targets.size <= 0)
                return
            val log = LogChannel.config.targets[0]
            // An empty path becomes the default log directory; any other path gets a trailing "/".
            log.path = logDirectory(log.path)
            hasLogger(log.name)
            throw NullPointerException()
        }

        // default "app" log file
        val appName = "app"
        val loggerName = if (z3.k_2.w(appName))
            appName.substring(0, z3.k_2.z(appName, "#", 0, 6)).lowercase(Locale.getDefault())
        else appName.lowercase(Locale.getDefault())

        val appender = I0.b_2()
        appender.v = AppenderLock()
        appender.x = null
        appender.b(loggerContext)

        // calculate filename placeholder
        val fileName = logDirectory("") + loggerName.lowercase(Locale.getDefault()) + ".log"
        val file = File(fileName)

        // File.length is 0 when the file does not exist yet.
        LogChannel.adapter.getLogger("ROOT")
            .c(file.length().toString())

        appender.x = fileName.trim()
        appender.q = "file:$appName"

        // configure logFileTarget pattern
        val encoder = l0.a_2()
        encoder.b(loggerContext)
        encoder.p = LogChannel.config.filePattern
        encoder.start()
        appender.u = encoder

        // configure logFileTarget size policy
        val triggerPolicy = I0.c_2()
        // validate the configured maximum file size
        val maxFileSize = LogChannel.config.maxFileSize
        // The size must match the pattern, with amount in group 1 and unit in group 2.
        val matcher = N0.d_2.a.matcher(maxFileSize)
        if (!matcher.matches()) {
            throw IllegalArgumentException("String value [$maxFileSize] is not in the expected format.")
        }
        val amount = matcher.group(1)
        val unit = matcher.group(2)
        // Throws NumberFormatException when the amount does not fit a Long.
        amount.toLong()
        // Only an empty unit, "kb", "mb" or "gb" are accepted, case-insensitive.
        if (!unit.equals("", ignoreCase = true) && !unit.equals("kb", ignoreCase = true)
            && !unit.equals("mb", ignoreCase = true) && !unit.equals("gb", ignoreCase = true)
        ) {
            throw IllegalStateException("Unexpected $unit")
        }
        triggerPolicy.b(loggerContext)
        triggerPolicy.o = true

        // configure logFileTarget rolling policy
        val rollingPolicy = I0.a_2()
        rollingPolicy.u = J0.d_2()
        rollingPolicy.t = 1
        rollingPolicy.s = 7
        rollingPolicy.b(loggerContext)
        rollingPolicy.q = appender
        // The "%i" placeholder is left for the rolling policy to fill.
        rollingPolicy.p = logDirectory("") + loggerName + "%i"
        rollingPolicy.t = 1
        rollingPolicy.s = LogChannel.config.maxFileCount
        rollingPolicy.start()
        throw NullPointerException()
    }

    fun getLogger(name: String): j0.b_2 {
        // names containing "#" are checked against their base logger
        if (z3.k_2.w(name)) {
            // Records whether the base logger already has a "file:<base>" file appender.
            var setFallbackFile = false
            val cleanLoggerName = name.substring(0, z3.k_2.z(name, "#", 0, 6))

            if (hasLogger(cleanLoggerName)) {
                val loggerCls = F3.c_2.d(cleanLoggerName) as j0.b_2
                val defaultFileAppender = loggerCls.g("file:$cleanLoggerName")
                if (defaultFileAppender != null && defaultFileAppender is I0.b_2) {
                    setFallbackFile = true
                }
                // A suffixed logger that has its own file appender is returned as is.
                if (hasLogger(name)) {
                    val loggerCls2 = F3.c_2.d(name) as j0.b_2
                    val fileAppender = loggerCls2.g("file:$name")
                    if (fileAppender != null && fileAppender is I0.b_2)
                        return loggerCls2
                    if (setFallbackFile) {
                        defaultFileAppender as I0.b_2
                        throw NullPointerException()
                    }
                } else if (setFallbackFile) {
                    defaultFileAppender as I0.b_2
                    throw NullPointerException()
                }
            }
        }


        // Names without "#", or whose base logger is unknown, use the plain lookup.
        return F3.c_2.d(name) as j0.b_2
    }

    companion object {

        fun hasLogger(name: String): Boolean {
            val loggerContext = F3.c_2.c()
            val loggerContext1 = loggerContext as j0.c_2
            // True only when the name is already in the context's map w.
            return loggerContext1.w[name] != null
        }

        fun logDirectory(subDirectory: String): String {
            // "logs" gives "logs/"; "logs/" is returned unchanged.
            if (subDirectory.isNotEmpty()) {
                return if (subDirectory.endsWith("/"))
                    subDirectory
                else subDirectory + "/"
            }
            // the configuration must be set before the default directory is used
            LogChannel.config
            return LogChannel.filesDir + "/logs/"
        }
    }

}
