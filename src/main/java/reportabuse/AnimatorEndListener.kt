package reportabuse

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

/**
 * Ends the fades of the report-abuse popup's scroll arrows; kind 0 and 1 hide and show the left
 * arrow, 2 and 3 the right one.
 */
class AnimatorEndListener(private val view: MultipleReportAbuseView, private val kind: Int) : AnimatorListenerAdapter() {
    /**
     * Visibility changes only once the fade has ended; any kind other than 0, 1 or 2 shows the
     * right arrow.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> view.leftArrowLayout.visibility = View.GONE
            1 -> view.leftArrowLayout.visibility = View.VISIBLE
            2 -> view.rightArrowLayout.visibility = View.GONE
            else -> view.rightArrowLayout.visibility = View.VISIBLE
        }
    }
}
