package reportabuse

import app.ui.lists.ReportedUserListener
import app.ui.lists.ReportedUsers
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView

/**
 * The report-abuse popup's listener on ReportedUsers.holder: when the offered users change, the
 * first is selected and the list, title and arrows are redrawn.
 */
class UserSelectListener(private val view: MultipleReportAbuseView) : ReportedUserListener {
    override fun onSelectedUsersChanged() {
        val holder = ReportedUsers.holder
        // Selection is reset before it is read, so the first user is reported; an empty list
        // leaves it null.
        holder.selectFirstUser()
        view.reportedUser = holder.selectedUsers.firstOrNull()
        view.adapter?.notifyDataSetChanged()
        view.updateLabels()
        view.refreshState()
    }
}
