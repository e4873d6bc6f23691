package lists
// TEMP SHIM (issue 7)
object ReportedUsers {
    @JvmField val holder = app.ui.lists.ScreenshotCaptureCallback.reportedUserList
}
