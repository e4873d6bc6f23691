package adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import app.ui.listeners.CountryViewRef
import com.lanritia.DeveloperModeUtils
import com.model.uimodels.countryModel.CountryModel
import kotlin.jvm.internal.Ref

/**
 * A touch listener that schedules a delayed action on press and cancels it on release, sharing a
 * mutable flag with the scheduled runnable.
 */
class CountryTouchListener(
    private val flagRef: Ref.BooleanRef,
    private val handler: Handler,
    private val delayMillis: Long,
    private val item: CountryModel,
    private val listener: CountryViewRef
): View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Start long press handler
                flagRef.element = false
                // The runnable gets the same flag, so it can mark that the long press fired before
                // the finger lifts.
                handler.postDelayed({
                    // A long press on the developer country marks the flag and steps developer
                    // mode forward; on any other country it resets developer mode.
                    if (item.countryCode == DeveloperModeUtils.INSTANCE.developerCountryCode) {
                        flagRef.element = true
                        DeveloperModeUtils.INSTANCE.stepToDeveloperModeByContry()
                    } else {
                        DeveloperModeUtils.INSTANCE.reset()
                    }
                }, delayMillis)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reset developer mode unless the long press already fired for the developer country
                if (item.countryCode == DeveloperModeUtils.INSTANCE.developerCountryCode) {
                    if (!flagRef.element) {
                        DeveloperModeUtils.INSTANCE.reset()
                    }
                } else {
                    DeveloperModeUtils.INSTANCE.reset()
                }
                // Clears every pending callback on this handler, not just the long-press one; the
                // handler is created per bind, so nothing else is lost.
                handler.removeCallbacksAndMessages(null)
            }
        }
        // Returning false leaves the event unconsumed, so the card's click listener still runs.
        return false
    }
}
