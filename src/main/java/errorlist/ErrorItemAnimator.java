package errorlist;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the error list: errors fade in and out, and a changed error is redrawn in
 * place rather than cross-faded.
 */
public final class ErrorItemAnimator extends DefaultItemAnimator {
    public ErrorItemAnimator() {
        // A changed row is rebound in its own holder, so there is no old and new copy to fade.
        setSupportsChangeAnimations(false);
    }
}
