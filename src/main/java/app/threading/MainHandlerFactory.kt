/*
 * Creates Handlers for a given Looper, preferring asynchronous ones whose messages are not held by
 * sync barriers. It also exposes a coroutine dispatcher over such a handler on the main looper.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val mainHandler: HandlerDispatcher? = kotlin.runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Async is honoured only from API 16, and any other case gets a plain Handler.
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28, the static createAsync is reached through reflection.
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    // Between API 16 and 27, the hidden (Looper, Callback, boolean) constructor
                    // with true marks the handler's messages asynchronous.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to non-async constructor.
                    Handler(looper)
                }
            }
        }
        return Handler(looper)
    }
}
