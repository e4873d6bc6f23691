package app.ui.lists;

/**
 * Listener of ReportedUsers.holder, told after the users offered in the report popup have been
 * replaced, so the popup can show the new list.
 */
public interface ReportedUserListener {
    void onSelectedUsersChanged();
}
