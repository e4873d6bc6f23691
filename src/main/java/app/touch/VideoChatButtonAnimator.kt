/*
 * Updates a VideoChatButton from an integer ValueAnimator; ButtonContentComposable and
 * ShadowLayerBlock then read the stored fraction through shadowElevation.
 */
package app.touch

import android.animation.ValueAnimator
import com.ui.minichat.buttons.VideoChatButton

class VideoChatButtonAnimator(
    private val button: VideoChatButton,
    private val maxOffset: Int,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    // Moves the background to the animated offset and stores that offset as a fraction of maxOffset
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // The animator must produce Int values or this cast throws; offset 5 with
                // maxOffset 20 stores 0.25, and a maxOffset of 0 gives Infinity or NaN.
                val offset = (animation.animatedValue as Int).toFloat()
                button.background.y = offset
                button.shadowElevation.value = offset / maxOffset
            }
            else -> {
                val offset = (animation.animatedValue as Int).toFloat()
                button.background.y = offset
                button.shadowElevation.value = offset / maxOffset
            }
        }
    }
}
