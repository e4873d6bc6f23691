/*
 * Runs a deferred wheel action chosen by kind: 0 or 1 stops snapping on a WheelView and calls the
 * optional finished callback, while any other kind creates a WheelView inside a WheelPicker, makes
 * it fill the picker, and registers the picker as its wheel and scroll listener.
 */
package wheel

import android.content.Context
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda

class WheelPickerInit(val kind: Int, val subject: Any?, val argument: Any?) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind){
            0, 1 -> {
                val resetLocation = subject as WheelView
                resetLocation.isSnapping = false
                val onFinishedRunnable = argument as ((() -> Unit)?)
                onFinishedRunnable?.invoke()
                return Unit
            }
            else -> {
                val wheel = WheelView(subject as Context, null, 0)
                val picker = argument as WheelPicker
                picker.addView(wheel)
                // addView gives the wheel default layout params, so this sizing has to come after
                // it.
                wheel.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                wheel.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                wheel.setWheelListener(picker)
                wheel.addOnScrollListener(WheelScrollListener(picker))
                return wheel
            }
        }
    }
}
