package animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.ui.minichat.views.SettingsView

/**
 * Ends the settings screen's language wheel animation (kind 4), so the next tap may toggle the
 * wheel again.
 */
class AnimatorEndListener(private val view: SettingsView, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // onAnimationEnd also runs after a cancel, so the wheel never stays locked after a
        // cancelled animation.
        view.animState.enabled = false
    }
}
