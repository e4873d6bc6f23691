/*
 * Runs one of several unrelated actions, chosen by the integer c_2 fixed at construction, with f
 * and d cast to whatever that branch needs. The actions are: focus a view and show the keyboard;
 * run a wrapped task at background priority; run a task under an optional network-detecting
 * StrictMode policy and a throwable strategy; remove an error row from a snackbar; resume a
 * pending continuation; or drain a queued dispatcher's tasks. d is mutable only because the drain
 * loop swaps in each next task and may re-dispatch this same object.
 */
package android.support.v4.media

import android.content.ComponentName
import android.content.Context
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.inputmethod.InputMethodManager
import async.PendingContinuation
import com.model.ErrorModel
import com.ui.minichat.views.errorSnackbar.ErrorSnackbarView
import com.utils.LocalNotificationCenter
import com.utils.NotificationError
import coroutines.EmptyContext
import datasource.ErrorsAdapter
import dispatch.QueuedDispatcher
import executor.ExecutorThreadConfig
import input.ContextHolder
import input.FocusTarget
import app.scheduling.HandlerHolder
import strategy.ThrowableStrategy
import java.util.Objects

/** Runnable whose action is selected by [c_2]. */
class h_2(private val c_2: Int, private val f: Any, private var d: Any) : Runnable {

    /**
     * Takes the same three values in reverse order, so callers passing (d, f, selector) build the
     * same runnable.
     */
    constructor(d: Any, f: Any, c_2: Int) : this(c_2, f, d)

    override fun run() {
        when (c_2) {
            0 -> {
                // Always ends by throwing a NullPointerException
                if (!m_2.b) {
                    (f as i_2).javaClass
                    throw NullPointerException()
                }
                Objects.toString(d as ComponentName?)
                (f as i_2).javaClass
                throw NullPointerException()
            }
            1 -> {
                (d as FocusTarget).inputView.requestFocus()
                // Focus is requested first so the keyboard attaches to the focused view; if the
                // service lookup yields null, only the focus change happens.
                val inputMethodManager = (f as ContextHolder).context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.showSoftInput((d as FocusTarget).inputView, InputMethodManager.SHOW_IMPLICIT)
            }
            2 -> {
                // The priority change applies to whichever thread runs this and stays after run
                // returns.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                (d as Runnable).run()
            }
            3 -> {
                val config = f as ExecutorThreadConfig
                if (config.preventNetworkOperations) {
                    // The policy is installed on the running thread before the task, so any
                    // network access the task makes on it ends the process.
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder()
                            .detectNetwork()
                            .penaltyDeath()
                            .build()
                    )
                }
                try {
                    (d as Runnable).run()
                } catch (ex: Throwable) {
                    // Kind 9 swallows the throwable and kind 10 logs it only when ERROR logging is
                    // enabled for the tag; any other kind rethrows it wrapped.
                    when ((config.uncaughtThrowableStrategy as ThrowableStrategy).kind) {
                        9 -> {}
                        10 ->
                            if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", ex)
                            }
                        else -> throw RuntimeException("Request threw uncaught throwable", ex)
                    }
                }
            }
            4 -> {
                LocalNotificationCenter.postHideError(NotificationError.SERVER)
                val snackbar = d as ErrorSnackbarView
                val type = (f as ErrorModel).type
                // Only the first error with a matching type is removed; for types [A, B, A] and
                // type A, index 0 goes and [B, A] remains, while no match changes nothing.
                val toRemove = snackbar.errors.withIndex().find { it.value.type == type }
                if (toRemove != null) {
                    snackbar.errors.removeAt(toRemove.index)
                    (snackbar.recyclerView.adapter as ErrorsAdapter).items = snackbar.errors
                    // The index was taken before removal, so it is the position of the row that
                    // just disappeared.
                    snackbar.recyclerView.adapter?.notifyItemRemoved(toRemove.index)
                    snackbar.updateVisibility()
                }
            }
            5 -> (d as PendingContinuation).resumeOn(f as HandlerHolder)
            else -> {
                // Runs queued tasks in a loop; after 16 tasks the base dispatcher
                // gets the chance to take the loop over.
                var i = 0
                while (true) {
                    try {
                        (d as Runnable).run()
                    } catch (t: Throwable) {
                        // A failing task is passed to G instead of propagating, so the loop goes
                        // on to the next queued task.
                        com.bumptech.glide.c.G(EmptyContext.INSTANCE, t)
                    }
                    val queued = f as QueuedDispatcher
                    val next = queued.nextTask() ?: return
                    d = next
                    // The first 15 tasks run with no check; from the 16th on, every task is
                    // followed by asking whether the base dispatcher needs to take over.
                    if (++i < 16) {
                        continue
                    }
                    val base = queued.baseDispatcher
                    if (base.isDispatchNeeded(queued)) {
                        // We have to break the loop and re-dispatch
                        base.dispatch(queued, this)
                        return
                    }
                }
            }
        }
    }
}
