/*
 * A one-shot layout listener that, chosen by kind, runs a sizing step on layout after the watched
 * view's next layout pass, then unregisters itself. Kind 0 refreshes the chat list width. Kind 1
 * copies the top frame's measured size onto the update screen. Any other kind adjusts the
 * report-abuse buttons.
 */
package app.ui.listeners

import android.view.View
import android.widget.FrameLayout
import com.ui.minichat.views.VideoChatView
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

@Suppress("UNUSED_PARAMETER")
class LayoutChangeDispatcher(val layout: FrameLayout, val kind: Int) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Kind must match the layout's concrete type, or the cast in that branch throws
        // ClassCastException.
        when (kind) {
            0 -> {
                view.removeOnLayoutChangeListener(this)
                (layout as VideoChatView).updateChatListWidth()
            }
            1 -> {
                view.removeOnLayoutChangeListener(this)
                val v = (layout as VideoChatView).appUpdateView.topScreen
                val frameLayoutParams = v.layoutParams as FrameLayout.LayoutParams
                // Measured sizes are read here because the layout pass that fired this callback
                // has just produced them.
                frameLayoutParams.height = layout.topFrameLayout.measuredHeight
                frameLayoutParams.width = layout.topFrameLayout.measuredWidth
                v.layoutParams = frameLayoutParams
            }
            else -> {
                view.removeOnLayoutChangeListener(this)
                MultipleReportAbuseView.adjustButtonLayout(layout as MultipleReportAbuseView)
            }
        }
    }
}
