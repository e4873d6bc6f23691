package snackbar;

import com.model.ErrorModel;
import com.ui.minichat.views.errorSnackbar.ErrorSnackbarView;

import java.util.List;

/**
 * Joins the error list's adapter to its ErrorSnackbarView: the errors it shows, and the removal
 * of a tapped one, after which the view hides the list if it is empty.
 */
public final class ErrorListCallback {
    public final ErrorSnackbarView view;

    public ErrorListCallback(ErrorSnackbarView view) {
        this.view = view;
    }

    public List<ErrorModel> getErrors() {
        return view.errors;
    }

    /**
     * position must be in range, or remove throws; the visibility update then hides an emptied
     * list.
     */
    public void remove(int position) {
        view.errors.remove(position);
        view.updateVisibility();
    }
}
