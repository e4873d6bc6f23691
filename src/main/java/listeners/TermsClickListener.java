package listeners;

import android.view.View;

import com.ui.minichat.views.tosView.AcceptTermsView;

import terms.TermsHandler;
import terms.TermsLink;

/**
 * Click listener of the accept-terms screen; kind tells the view apart: 0 the user agreement
 * link, 1 the rules link, 2 the privacy link, 3 the OK button. Taps before a handler is set do
 * nothing.
 */
public final class TermsClickListener implements View.OnClickListener {
    public final AcceptTermsView view;
    public final int kind;

    public TermsClickListener(AcceptTermsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The handler is looked up at tap time, so one set after the listener was created is still
        // used.
        TermsHandler handler = view.getParameterHandler();
        if (handler == null) {
            return;
        }
        switch (kind) {
            case 0:
                handler.onClickFor(TermsLink.TERMS);
                break;
            case 1:
                handler.onClickFor(TermsLink.RULES);
                break;
            case 2:
                handler.onClickFor(TermsLink.PRIVACY);
                break;
            // Any kind other than 0, 1 or 2 acts as the OK button.
            default:
                handler.onOkClick();
                break;
        }
    }
}
