/*
 * Builds, when the object is initialized, a coroutine dispatcher over an asynchronous Handler on
 * the main looper. The createMainHandler method picks the construction path by API level. Any
 * failure leaves the dispatcher null rather than breaking initialization.
 */
package threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreads {

    /**
     * Any Throwable from building the handler or dispatcher, including reflection errors, is
     * turned into a null dispatcher by getOrNull.
     */
    private val dispatcher = try {
        Result.success(createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher())
    } catch (t: Throwable) {
        Result.failure(t)
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    // Builds an async handler: the public factory on API 28+, else the hidden (Looper, Callback, boolean) constructor.
    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Reflection errors here are not caught locally, so they reach the caller.
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        return try {
            val ctor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            ctor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // If the hidden constructor is missing, a plain Handler is returned, whose messages
            // are not asynchronous.
            Handler(looper)
        }
    }
}
