package app.touch

import android.view.MotionEvent
import android.view.View
import com.ui.minichat.buttons.IconButton

/**
 * Dims an IconButton's icon to half its alpha while it is held. The touch is not consumed, so
 * the button's ripple and click work as usual.
 */
class IconButtonTouchListener(private val button: IconButton) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Halves iconAlpha, not the current alpha, so repeated downs do not compound: 0.8
            // becomes 0.4.
            MotionEvent.ACTION_DOWN -> button.imageView.alpha = button.iconAlpha / 2
            // Restored from iconAlpha, so the icon ends at its set alpha even after a cancel.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> button.imageView.alpha = button.iconAlpha
        }
        return false
    }
}
