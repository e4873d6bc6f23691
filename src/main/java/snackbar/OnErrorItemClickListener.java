package snackbar;

import com.model.ErrorModel;

/**
 * Told which error of the error list was tapped.
 */
public interface OnErrorItemClickListener {
    /**
     * Receives the tapped error itself, not its position.
     */
    void onItemClick(ErrorModel error);
}
