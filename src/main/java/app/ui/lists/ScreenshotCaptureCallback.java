package app.ui.lists;

public abstract class ScreenshotCaptureCallback {
	
	/**
	 * One list instance shared through this static field, so every user of the class sees the same
	 * selections and recent entries.
	 */
	public static final ReportedUserList reportedUserList = new ReportedUserList();
}
