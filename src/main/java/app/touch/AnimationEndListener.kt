package app.touch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.ui.minichat.buttons.VideoChatButton

/**
 * Ends a VideoChatButton's press (kind 0) or release (kind 1) animation with the shadow at its
 * resting value: none while pressed, full once released.
 */
class AnimationEndListener(private val button: VideoChatButton, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Every kind other than 0 counts as a release. This also runs after a cancel, so an
        // interrupted animation still ends at the resting value.
        button.shadowElevation.value = if (kind == 0) 1f else 0f
    }
}
