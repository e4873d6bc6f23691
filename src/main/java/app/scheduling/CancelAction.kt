package app.scheduling

import callbacks.OneArgFunction
import kotlin.jvm.internal.n_2
import results.LoginCallbackResult
import sync.Completer

// Cancellation handler: kind 0 removes a posted runnable, any other kind completes the owner with the value.
class CancelAction(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val value: Any?,
) : n_2(1), OneArgFunction {
    /**
     * The argument is cast to Throwable?, so any other type throws ClassCastException. The unit
     * result is always returned.
     */
    override fun invoke(p1: Any?): Any {
        invoke(p1 as Throwable?)
        return LoginCallbackResult.INSTANCE
    }

    fun invoke(cause: Throwable?) {
        // With kind 0, owner must be a HandlerHolder and value a Runnable or null. Any other kind
        // needs owner to be a Completer. The cause is never read.
        if (kind == 0) {
            (owner as HandlerHolder).handler.removeCallbacks(value as Runnable?)
        } else {
            (owner as Completer).complete(value)
        }
    }
}
