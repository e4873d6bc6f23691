/*
 * Single static ReportedUserList created once when the class loads.
 */
package app.ui.lists;

public abstract class ReportedUsers {
	
	public static final ReportedUserList holder = new ReportedUserList();
}
