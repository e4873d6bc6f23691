package app.touch

import android.view.MotionEvent
import android.view.View
import com.ui.minichat.buttons.VideoChatButton

/**
 * Touch handling of a VideoChatButton: pressing sinks it, sliding off raises it, and lifting the
 * finger inside it clicks it and runs its action. Disabled buttons get no touches.
 */
class VideoChatTouchListener(private val button: VideoChatButton) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                button.touchInside = true
                button.setPressedState(true, true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Uses the view's own coordinates; x equal to the width already counts as outside.
                val inside = event.x >= 0 && event.y >= 0 && event.x < v.width && event.y < v.height
                // The pressed state is changed only when the finger crosses the border, not on
                // every move.
                if (inside != button.touchInside) {
                    button.touchInside = inside
                    button.setPressedState(inside, true)
                }
            }
            MotionEvent.ACTION_UP -> {
                button.setPressedState(false, true)
                if (button.touchInside) {
                    // All touches are consumed, so the view's own click handling never runs;
                    // performClick is called here instead.
                    v.performClick()
                    button.binding?.runMainAction()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                button.touchInside = false
                button.setPressedState(false, true)
            }
        }
        // Returning true keeps the whole gesture coming to this listener.
        return true
    }
}
