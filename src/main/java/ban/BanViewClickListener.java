package ban;

import android.view.View;

import com.ui.minichat.views.banView.BanInfoView;

/**
 * Click listener of the ban screen; kind tells the view apart: 0 the duration text and 2 the
 * unban button ask to remove the ban, 1 the reason text opens the rules. Taps before a listener
 * is set do nothing.
 */
public final class BanViewClickListener implements View.OnClickListener {
    public final BanInfoView view;
    public final int kind;

    public BanViewClickListener(BanInfoView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The presenter is read on each tap, so one set after this listener was attached still
        // takes effect.
        BanListener listener = view.presenter;
        if (listener == null) {
            return;
        }
        // Every kind other than 1 asks to remove the ban, not only 0 and 2.
        if (kind == 1) {
            listener.reasonLinkClick();
        } else {
            listener.removeBanClick();
        }
    }
}
