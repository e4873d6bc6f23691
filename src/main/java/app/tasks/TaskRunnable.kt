/*
 * Stores five loosely typed values and a kind. On run, it casts them and passes them to one of two
 * static calls: kind 0 calls OidcSecurityUtil.a, and any other kind calls
 * PermissionManager.dispatchPermissionResults. The casts happen only in run, so a wrongly typed
 * argument fails there with a ClassCastException.
 */
package app.tasks

import android.app.Activity
import com.facebook.internal.security.OidcSecurityUtil
import com.syvitra.PermissionManager
import java.io.Serializable
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.b0_2

// Runs one of two deferred calls, selected by kind; the arguments are cast to the types that call expects.
class TaskRunnable(
    val payload: Serializable,
    val target: Any,
    val argument: Any,
    val extra: Serializable,
    val signal: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                OidcSecurityUtil.a(
                    payload as URL,
                    target as b0_2,
                    argument as String,
                    extra as ReentrantLock,
                    signal as Condition
                )
            }

            else -> {
                // Every kind other than 0 reaches this call.
                PermissionManager.dispatchPermissionResults(
                    payload as IntArray,
                    target as PermissionManager,
                    argument as Activity,
                    extra as Array<String>,
                    signal as PermissionManager.Handler
                )
            }
        }
    }
}
