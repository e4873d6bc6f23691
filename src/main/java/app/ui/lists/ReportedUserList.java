package app.ui.lists;

import com.model.uimodels.ReportedUserModel;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ReportedUserList {

	public ReportedUserListener listener;
	public final ArrayList<ReportedUserModel> selectedUsers = new ArrayList<>();
	public final ArrayList<ReportedUserModel> recentUsers = new ArrayList<>();
	
	public final void addRecentUser(ReportedUserModel model) { // updates an entry with the same pairId, otherwise inserts at index 0 and keeps fewer than 10 entries
		final ArrayList users = this.recentUsers;
		int size = users.size();
		for (int i = 0; i < size; i++) {
			if (((ReportedUserModel) users.get(i)).pairId == model.pairId) {
				((ReportedUserModel) users.get(i)).bitmap = model.bitmap;
				((ReportedUserModel) users.get(i)).base64Image = model.base64Image;
				((ReportedUserModel) users.get(i)).userdIdHashString = model.userdIdHashString;
				return;
			}
		}
		users.add(0, model);
		final int newSize = users.size();
		// Removing at ten keeps at most nine entries. For example, nine entries plus one insert
		// gives ten, and the oldest at the end is dropped.
		if (newSize >= 10) {
			users.remove(newSize - 1);
		}
	}
	
	/**
	 * Clears every flag first, so at most one user, the first, stays selected. An empty list is
	 * left with nothing selected.
	 */
	public final void selectFirstUser() {
		final ArrayList users = this.selectedUsers;
		int size = users.size();
		for (int i = 0; i < size; i++) {
			final Object user = users.get(i);
			Intrinsics.checkNotNullExpressionValue(user, "get(...)");
			((ReportedUserModel) user).selected = Boolean.FALSE;
		}
		final int count = users.size();
		if (count > 0) {
			((ReportedUserModel) users.get(0)).selected = Boolean.TRUE;
		}
	}
}
