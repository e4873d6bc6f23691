/*
 * Builds Android Handlers whose messages are asynchronous, so sync barriers on the looper do not
 * hold them back, and eagerly wraps one for the main looper; any exception there leaves
 * mainDispatcher null.
 */
package app.scheduling

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@JvmField
val INITIAL_VALUE: Int = 0

@Volatile
private var choreographer: Choreographer? = null

// Built eagerly for the main looper; stays null if the handler cannot be created.
private val mainDispatcher: FrameDispatcher? =
    kotlin
        .runCatching {
            HandlerHolder(createHandler(Looper.getMainLooper()))
        }.getOrNull()

fun createHandler(looper: Looper): Handler {
    // createAsync is public from API 28 but is reached through reflection here, and its failures
    // propagate to the caller.
    if (Build.VERSION.SDK_INT >= 28) {
        val createAsync =
            Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java,
            )
        val result = createAsync.invoke(null, looper) as Handler
        return result
    }
    try {
        val constructor =
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType,
            )

        return constructor.newInstance(looper, null, true)
    } catch (e: NoSuchMethodException) {
        // Only a missing hidden constructor falls back to a plain synchronous Handler.
        return Handler(looper)
    }
}
