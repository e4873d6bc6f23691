package reportabuse

import callbacks.ReportCallback
import app.ui.lists.ReportedUsers
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

/**
 * Avatar taps of the report-abuse popup: the tapped user becomes the only selected one and the
 * one the buttons act on.
 */
class ReportedUserListener(private val view: MultipleReportAbuseView) : ReportCallback {
    override fun onItemClick(position: Int) {
        val users = ReportedUsers.holder.selectedUsers
        // A tap on a holder that is no longer bound reports NO_POSITION (-1) and is ignored.
        if (position < 0 || position >= users.size) return
        // Every entry is rewritten, so exactly one user stays selected even if several were
        // before.
        for (i in users.indices) {
            users[i].selected = i == position
        }
        view.reportedUser = users[position]
        // A full refresh, since any item's selection may have changed.
        view.adapter?.notifyDataSetChanged()
    }
}
