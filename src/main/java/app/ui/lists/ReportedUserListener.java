package app.ui.lists;
// TEMP SHIM (issue 7)
public interface ReportedUserListener {}
