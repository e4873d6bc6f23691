/*
 * Carries the saved state of one suspending call: invokeSuspend stores the resumed value in
 * result, sets the sign bit of label, and passes itself to i0 as the last argument.
 */
package app.async

import callbacks.CoroutineFrame
import coroutines.ContinuationImpl
import kotlin.jvm.internal.b0_2

class SuspendStateMachine protected constructor() : ContinuationImpl(null) {
    @JvmField
    var frame: CoroutineFrame? = null

    @JvmField
    var ref: b0_2? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(suspendResult: Any?): Any? {
        result = suspendResult
        // The sign bit marks this frame as being resumed.
        label = label or Integer.MIN_VALUE
        return com.bumptech.glide.d_2.i0(0L, null, this)
    }
}
