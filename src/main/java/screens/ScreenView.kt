package screens

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the full-screen popups (ban, report abuse, are-you-there, update/reconnection) that
 * PopUpManager arbitrates by priority. isShowing follows the visibility, and a popup may clear it
 * early, e.g. when it starts a fade-out.
 */
abstract class ScreenView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @JvmField
    var priority = 0

    var isShowing = false

    /**
     * INVISIBLE and GONE both clear isShowing, and any later call overwrites a value set directly.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        isShowing = visibility == VISIBLE
    }
}
