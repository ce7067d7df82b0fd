/*
 * A single object shared across the process. Every logger getter here ends in getLogger, which
 * wraps the slf4j logger of that name in a new Logger2 on each call.
 */
package app.logging

import app.core.Logger2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/** The one log factory: named loggers over slf4j, and the state the log configuration reads. */
object LogChannel {
    /** The app's files folder; log files go to its "logs" folder. */
    @JvmField
    var logDirectory = ""

    @JvmField
    var config = LogConfig()

    @JvmField
    val configurator = LogConfigurator()

    /** Makes the local log folder under [logDirectory] and returns its path. */
    suspend fun resolveLocalDirName(localDirName: String): String = withContext(Dispatchers.IO) {
        // The file work runs on Dispatchers.IO, so callers suspend instead of blocking. The path
        // is returned whether or not mkdirs made the folder, and an existing folder is left as it
        // is.
        val dir = File(logDirectory, localDirName)
        dir.mkdirs()
        dir.path
    }

    @JvmStatic
    fun getLogger(name: String) = Logger2(LoggerFactory.getLogger(name))

    @JvmStatic
    fun forTag(tag: String) = getLogger(tag)

    @JvmStatic
    fun forName(name: String) = getLogger(name)

    @JvmStatic
    fun get(name: String) = getLogger(name)

    @JvmStatic
    fun create(name: String) = getLogger(name)

    @JvmStatic
    fun logger(name: String) = getLogger(name)
}
