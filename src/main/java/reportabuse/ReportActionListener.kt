package reportabuse

import android.view.View
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

/**
 * Click listener of the report-abuse buttons; kind 0 is report, 1 cancel, 2 block. A report or a
 * block also fades the popup out; a cancel is left to the interface, which hides it.
 */
class ReportActionListener(private val view: MultipleReportAbuseView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 or 1 blocks. With no interface set, report and block still fade
        // the popup, and a cancel does nothing.
        when (kind) {
            0 -> {
                view.hideWithAnimation()
                view.reportAbuseInterface?.abuse(view.reportedUser)
            }
            1 -> view.reportAbuseInterface?.cancel(view.reportedUser)
            else -> {
                view.hideWithAnimation()
                view.reportAbuseInterface?.blockUser(view.reportedUser)
            }
        }
    }
}
